/*
 * Lets BinaryHeap store each element's slot and owning heap on the element.
 */
package app.heap

interface HeapNode {
    fun setIndex(index:Int)
    fun setHeap(heap: BinaryHeap<*>?)
    fun getIndex():Int
    fun getHeap(): BinaryHeap<*>?
}
