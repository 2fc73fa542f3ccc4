/*
 * Keeps HeapNode elements in an array-backed binary min-heap ordered by compareTo, with the
 * smallest element at slot 0. Adding sifts up and removal sifts up or down, and every swap writes
 * the new slots back through setIndex, so each node's stored index matches its position while it
 * is in the heap.
 */
package app.heap

class BinaryHeap<T> where T : HeapNode, T : Comparable<T> {

    /**
     * Allocated on the first add; slots from _size onward are null.
     */
    var items: Array<T?>? = null

    @Volatile
    var _size: Int = 0

    /**
     * When the array is full its capacity doubles, so four items in four slots grow to eight slots
     * before the fifth is stored.
     */
    fun add(item: T) {
        item.setHeap(this)
        val newItems: Array<T?>
        val oldItems = items
        if (oldItems == null) {
            newItems = arrayOfNulls<HeapNode>(4) as Array<T?>
            this.items = newItems
        } else if (_size >= oldItems.size) {
            val newCapacity = _size * 2
            newItems = oldItems.copyOf(newCapacity)
            this.items = newItems
        } else {
            newItems = oldItems
        }
        newItems[_size] = item
        item.setIndex(_size++)
        siftUp(_size - 1)
    }

    fun peek():T?{
        // Returns null before the first add and when the heap is empty, because removal clears the
        // vacated slot.
        return items?.get(0)
    }
    
    fun removeAt(index: Int): T {
        val items = items!!

        var currentParent: Int
        var currentChild: Int
        var currentItem: T?

        var currentIndex = index
        _size--
        
        if (currentIndex < _size) {
            // The last element fills the gap. With _size 5 and index 1, _size drops to 4 and slots
            // 1 and 4 swap, which leaves the removed node at slot 4 to be cleared below.
            swap(currentIndex, _size)
            currentParent = (currentIndex - 1) / 2
            var result = false
            if (currentIndex > 0) {
                currentItem = items[currentIndex]
                if (currentItem!! < items[currentParent]!!) {
                    swap(currentIndex, currentParent)
                    siftUp(currentParent)
                    result = true
                }
            }
            // Sifts down only if the moved element was not smaller than its parent. The children
            // of slot i are 2i+1 and 2i+2, and it swaps with the smaller child.
            if (!result) {
                while (true) {
                    currentChild = currentIndex * 2 + 1
                    if (currentChild < _size) {
                        val temp = currentChild + 1
                        if (temp < _size) {
                            if (items[temp]!! < items[currentChild]!!) {
                                currentChild = temp
                            }
                        }
                        currentParent = currentIndex
                        currentItem = items[currentIndex]
                        if (currentItem!! > items[currentChild]!!) {
                            swap(currentParent, currentChild)
                            currentIndex = currentChild
                            continue
                        }
                    }
                    break
                }
            }
        }
        val item = items[_size]!!
        item.setHeap(null)
        item.setIndex(-1)
        items[_size] = null
        return item
    }

    fun siftUp(index: Int) {
        var index = index
        while (index > 0) {
            val items = items!!
            val parent = (index - 1) / 2
            if (items[parent]!! <= items[index]!!) {
                return
            }
            swap(index, parent)
            index = parent
        }
    }

    fun swap(i: Int, j: Int) {
        val items = items!!
        val temp = items[i]!!
        items[i] = items[j]
        items[j] = temp
        items[i]!!.setIndex(i)
        items[j]!!.setIndex(j)
    }
}
