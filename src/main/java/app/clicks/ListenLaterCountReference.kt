/*
 * A query callback that caches the count, with null as 0, and shows it on the holder; the item
 * list is ignored.
 */
package app.clicks

class ListenLaterCountReference(private val receiver: LibraryHeaderItem.LibraryHeaderHolder) :
    (Int?, List<*>?) -> Unit {
    override fun invoke(count: Int?, items: List<*>?) {
        LibraryHeaderItem.listenLaterCount = count ?: 0
        receiver.bindListenLaterCount(count)
    }
}
