/*
 * Used as the retry action, invoking it reruns the items fragment's pagination reset.
 */
package podcast

class RetrieveItemsAction(private val fragment: PodcastItemsFragment) : () -> Unit {
    override fun invoke() {
        fragment.onPaginationReset()
    }
}
