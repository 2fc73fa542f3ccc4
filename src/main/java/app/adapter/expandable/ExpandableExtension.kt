package app.adapter.expandable

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.collection.ArraySet
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IAdapterExtension
import com.mikepenz.fastadapter.IExpandable
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.IItemAdapter
import com.mikepenz.fastadapter.ISubItem
import com.mikepenz.fastadapter.extensions.ExtensionsFactories
import com.mikepenz.fastadapter.utils.AdapterPredicate

class ExpandableExtension<Item : IItem<out RecyclerView.ViewHolder>>(
    val fastAdapter: FastAdapter<Item>,
) : IAdapterExtension<Item> {
  /**
   * Acts only when isAutoExpanding is true. An expanded item is collapsed and notified. Otherwise
   * non-empty subItems go to the adapter at position + 1, isExpanded is set and position is notified.
   */
  override fun onClick(view11: View, position: Int, fastAdapter1: FastAdapter<Item>, item: Item): Boolean {
    (item as? IExpandable<*>)?.let { expandableItem ->
      if (expandableItem.isAutoExpanding) {
        val item1: Item? = fastAdapter.getItem(position)
        val item2 = item1 as? IExpandable<*>
        if (item2 != null) {
          if (item2.isExpanded) {
            collapseItem(position, true)
          } else {
            val item3: Item? = fastAdapter.getItem(position)
            val byType = item3 as? IExpandable<*>
            if (byType != null && !byType.isExpanded && byType.subItems.isNotEmpty()) {
              val internal = fastAdapter.getAdapter(position)
              if (internal != null && internal is IItemAdapter<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val subItems = byType.subItems as? List<Item>
                if (subItems != null) {
                  @Suppress("UNCHECKED_CAST")
                  (internal as IItemAdapter<*, Item>).addInternal(position + 1, subItems)
                }
              }
              byType.isExpanded = true
              fastAdapter.notifyItemChanged(position)
            }
          }
        }
      }
    }
    // Always false, so the click is never reported as handled here.
    return false
  }

  /**
   * Filtering collapses everything without per-item change notifications.
   */
  override fun performFiltering(constraint: CharSequence?) {
    collapseAll(false)
  }

  /**
   * Replacing the items collapses everything first, without notifications.
   */
  override fun set(items: List<Item>, resetFilter: Boolean) {
    collapseAll(false)
  }

  override fun onTouch(view: View, event: MotionEvent, position: Int, fastAdapter: FastAdapter<Item>,
      item: Item): Boolean {
    return false
  }

  /**
   * Collapses each matching position in [position, position + itemCount) silently. For example, 4
   * and 3 check positions 4, 5 and 6.
   */
  override fun notifyAdapterItemRangeChanged(position: Int, itemCount: Int, payload: Any?) {
    val end = position + itemCount
    for (pos in position until end) {
      if ((fastAdapter.getItem(pos) as? IExpandable<*>)?.isExpanded == true) {
        collapseItem(pos, false)
      }
    }
  }

  override fun notifyAdapterItemRangeInserted(position: Int, itemCount: Int) {
  }

  override fun notifyAdapterItemRangeRemoved(position: Int, itemCount: Int) {
  }

  /**
   * Both ends of a move are collapsed without notifications.
   */
  override fun notifyAdapterItemMoved(fromPosition: Int, toPosition: Int) {
    collapseItem(fromPosition, false)
    collapseItem(toPosition, false)
  }

  override fun notifyAdapterDataSetChanged() {
  }

  /** No expanded state is kept: every set() collapses all items anyway. */
  override fun withSavedInstanceState(savedInstanceState: Bundle?, prefix: String) {
  }

  override fun saveInstanceState(savedInstanceState: Bundle?, prefix: String) {
  }

  override fun onLongClick(view: View, position: Int, fastAdapter: FastAdapter<Item>,
      item: Item): Boolean {
    return false
  }

  class ExpandState<Item : IItem<out RecyclerView.ViewHolder>> : AdapterPredicate<Item> {
    var _depth: Int = 0
    var _expandedItems: ArraySet<Any> = ArraySet<Any>(0)
    override fun apply(adapter: IAdapter<Item>, position: Int, item: Item,
        localPos: Int): Boolean {
      // Positions outside any local adapter are skipped.
      if (localPos == -1) {
        return false
      }
      // once something was collected, only sub items of collected parents are visited further
      if (!_expandedItems.isEmpty()) {
        val parentVal = item as? ISubItem<*>
        val parent = parentVal?.parent
        if (parent == null || _expandedItems.indexOf(parent) < 0) {
          return true
        }
      }
      (item as? IExpandable<*>)?.let { item1 ->
        if (item1.isExpanded) {
          item1.isExpanded = false
          // Counts sub items of every collected item. A parent with 3 sub items, one of them
          // holding 2 more, gives _depth 5.
          _depth += item1.subItems.size
          _expandedItems.add(item)
        }
      }
      return false
    }
  }
  companion object {
    init {
      // Registration happens once, when this class is first initialized.
      ExtensionsFactories.register(ExpandableFactory())
    }
  }

  /**
   * Collapse an item
   *
   * @param position index of the `ExpandableItem`
   * *
   * @param notifyItemChanged whether to call `FastAdapter.notifyItemChanged`
   */
  fun collapseItem(position: Int, notifyItemChanged: Boolean) {
    val expandableAdapter = fastAdapter.getAdapter(position) as? IItemAdapter<*, *>
    if (expandableAdapter != null) {
      // expandState is one shared instance, so it is reset before each traversal and collapses
      // must not nest.
      val state = expandState
      // reset the state and collect the sub items shown below the position
      state._depth = 0
      state._expandedItems.clear()
      fastAdapter.recursive(state, position, true)
      // With the 3 + 2 example, this passes position + 1 and 5.
      expandableAdapter.removeRange(position + 1, state._depth)
    }
    // The change notification runs even when no matching adapter is found.
    if (notifyItemChanged) {
      fastAdapter.notifyItemChanged(position)
    }
  }

  /**
   * Collapse all expanded items
   *
   * @param notifyItemChanged whether to call `FastAdapter.notifyItemChanged`
   */
  fun collapseAll(notifyItemChanged: Boolean) {
    val positions = (0 until fastAdapter.itemCount).filter { position ->
      (fastAdapter.getItem(position) as? IExpandable<*>)?.isExpanded == true
    }.toIntArray()
    // from the last position backwards, so earlier positions stay valid
    for (index in positions.size - 1 downTo 0) {
      // Earlier positions keep their index while later ones are collapsed.
      collapseItem(positions[index], notifyItemChanged)
    }
  }

  /**
   * Predicate used to calculate the
   * items that should be removed after a collapse operation.
   */
  val expandState: ExpandState<Item> = ExpandState()
}
