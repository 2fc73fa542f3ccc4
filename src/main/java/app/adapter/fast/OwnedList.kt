/*
 * Keeps the parent link of each sub-item in step with whether it belongs to this list. Every call
 * that adds or replaces an element first points that element's parent at the owning parent item.
 * Every call that removes elements clears the parent of the ones it actually takes out. Read calls
 * pass straight through to the backing elements list.
 */
package app.adapter.fast

import com.mikepenz.fastadapter.IParentItem
import com.mikepenz.fastadapter.ISubItem

/**
 * The parent passed in is the owner given to every element that is added.
 */
class OwnedList<E : ISubItem<*>>(
    val parent: IParentItem<*>,
    val elements: MutableList<E> = ArrayList()
) : MutableList<E> {

    override fun add(index: Int, element: E) {
        element.parent = parent
        elements.add(index, element)
    }

    /**
     * Parents are set on the whole collection before the insert, so elements that are added twice
     * still share the same owner.
     */
    override fun addAll(index: Int, elements: Collection<E>): Boolean {
        elements.forEach { it.parent = parent }
        return this.elements.addAll(index, elements)
    }

    override fun clear() {
        // Parents are cleared before the list is emptied, while the elements can still be reached.
        elements.forEach { it.parent = null }
        elements.clear()
    }

    override fun contains(element: E): Boolean {
        return this.elements.contains(element)
    }

    override fun get(index: Int): E {
        return elements[index]
    }

    override fun indexOf(element: E): Int {
        return elements.indexOf(element)
    }

    override fun lastIndexOf(element: E): Int {
        return elements.lastIndexOf(element)
    }

    override fun remove(element: E): Boolean {
        val result = elements.remove(element)
        // The parent is cleared only when something was really removed, so an element that was
        // never in the list keeps its owner.
        if (result) {
            element.parent = null
        }
        return result
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // Only arguments found in the list are collected. For example, removeAll([a, x]) on [a, b]
        // clears the parent of a but leaves x's parent as it was.
        val toRemove = ArrayList<E>()
        for (element in elements) {
            if (this.elements.contains(element)) {
                toRemove.add(element)
            }
        }
        toRemove.forEach {
            it.parent = null
        }
        return this.elements.removeAll(elements)
    }

    override fun set(index: Int, element: E): E {
        element.parent = parent
        val result = elements.set(index, element)
        // This is an identity check, so set(i, sameItem) keeps its parent instead of setting it
        // and then clearing it.
        if (result !== element) {
            result.parent = null
        }
        return result
    }

    override val size: Int get() = elements.size

    override fun addAll(elements: Collection<E>): Boolean {
        elements.forEach { it.parent = parent }
        return this.elements.addAll(elements)
    }

    override fun removeAt(index: Int): E {
        val result = elements.removeAt(index)
        result.parent = null
        return result
    }

    override fun add(element: E): Boolean {
        element.parent = parent
        return elements.add(element)
    }

    override fun containsAll(elements: Collection<E>): Boolean {
        return this.elements.containsAll(elements)
    }

    override fun isEmpty(): Boolean {
        return elements.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return elements.iterator()
    }

    override fun listIterator(): MutableListIterator<E> {
        return elements.listIterator()
    }

    override fun listIterator(index: Int): MutableListIterator<E> {
        return elements.listIterator(index)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        // Parents are cleared before retainAll runs, because after it the dropped elements can no
        // longer be reached through this list.
        this.elements.forEach { if (!elements.contains(it)) it.parent = null }
        return this.elements.retainAll(elements)
    }

    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> {
        return elements.subList(fromIndex, toIndex)
    }
}
