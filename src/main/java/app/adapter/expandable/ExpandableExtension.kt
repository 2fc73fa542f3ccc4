package app.adapter.expandable

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ExpandableExtension<Item : lf.l_2<out RecyclerView.ViewHolder>>(
    val fastAdapter: lf.b_2<Item>,
) : lf.d_2<Item> {
  /**
   * Acts only when t() is true. If c() is true, the item is collapsed and notified. Otherwise a
   * non-empty f() goes to the adapter at position + 1, k(true) is set and position is notified.
   */
  override fun a(view11: View?, position: Int, fastAdapter1: lf.b_2<Item>, item: Item): Boolean {
    i.l_2.h(item) { expandableItem ->
      if (expandableItem.t()) {
        val item1: Item? = fastAdapter.x(position)
        val item2 = item1 as? lf.h_2<*>
        if (item2 != null) {
          if (item2.c()) {
            collapseItem(position, true)
          } else {
            val item3: Item? = fastAdapter.x(position)
            val byType = item3 as? lf.h_2<*>
            if (byType != null && !byType.c() && byType.f().isNotEmpty()) {
              val internal = fastAdapter.v(position)
              if (internal != null && internal is lf.m_2<*, *>) {
                @Suppress("UNCHECKED_CAST")
                val subItems = byType.f() as? List<Item>
                if (subItems != null) {
                  @Suppress("UNCHECKED_CAST")
                  (internal as lf.m_2<*, Item>).c(position + 1, subItems)
                }
              }
              byType.k(true)
              fastAdapter.a.d(position, 1, null)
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
  override fun d(constraint: CharSequence?) {
    collapseAll(false)
  }

  /**
   * Replacing the items collapses everything first, without notifications.
   */
  override fun i(items: List<Item>, keepPosition: Boolean) {
    collapseAll(false)
  }

  override fun c(view: View?, event: MotionEvent?, position: Int, fastAdapter: lf.b_2<Item>?,
      item: Item): Boolean {
    return false
  }

  /**
   * Collapses each matching position in [position, position + itemCount) silently. For example, 4
   * and 3 check positions 4, 5 and 6.
   */
  override fun g(position: Int, itemCount: Int, payload: Any?) {
    val end = position + itemCount
    for (pos in position until end) {
      if (i.l_2.i(fastAdapter.x(pos))) {
        collapseItem(pos, false)
      }
    }
  }

  override fun b(position: Int, itemCount: Int) {
  }

  override fun e(position: Int, itemCount: Int) {
  }

  /**
   * Both ends of a move are collapsed without notifications.
   */
  override fun j(fromPosition: Int, toPosition: Int) {
    collapseItem(fromPosition, false)
    collapseItem(toPosition, false)
  }

  override fun f() {
  }

  override fun h(view: View?, position: Int, fastAdapter: lf.b_2<Item>?,
      item: Item): Boolean {
    return false
  }

  class ExpandState<Item : lf.l_2<out RecyclerView.ViewHolder>> : uf.a_2<Item> {
    var _depth: Int = 0
    var _expandedItems: v.c_2<Any> = v.c_2<Any>(0)
    override fun a(adapter: lf.c_2<Item>, position: Int, item: Item,
        localPos: Int): Boolean {
      // Positions outside any local adapter are skipped.
      if (localPos == -1) {
        return false
      }
      // once something was collected, only sub items of collected parents are visited further
      if (!_expandedItems.isEmpty()) {
        val parentVal = item as? lf.r_2<*>
        val parent = parentVal?.parent
        if (parent == null || _expandedItems.indexOf(parent) < 0) {
          return true
        }
      }
      i.l_2.h(item) { item1 ->
        if (item1.c()) {
          item1.k(false)
          // Counts sub items of every collected item. A parent with 3 sub items, one of them
          // holding 2 more, gives _depth 5.
          _depth += item1.f().size
          _expandedItems.add(item)
        }
      }
      return false
    }
  }
  companion object {
    init {
      // Registration happens once, when this class is first initialized.
      qf.b_2.a.put(ExpandableExtension::class.java, ExpandableFactory())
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
    val expandableAdapter = fastAdapter.v(position) as? lf.m_2<*, *>
    if (expandableAdapter != null) {
      // expandState is one shared instance, so it is reset before each traversal and collapses
      // must not nest.
      val state = expandState
      // reset the state and collect the sub items shown below the position
      state._depth = 0
      state._expandedItems.clear()
      fastAdapter.G(state, position, true)
      // With the 3 + 2 example, this passes position + 1 and 5.
      expandableAdapter.e(position + 1, state._depth)
    }
    // The change notification runs even when no matching adapter is found.
    if (notifyItemChanged) {
      fastAdapter.a.d(position, 1, null)
    }
  }

  /**
   * Collapse all expanded items
   *
   * @param notifyItemChanged whether to call `FastAdapter.notifyItemChanged`
   */
  fun collapseAll(notifyItemChanged: Boolean) {
    val positions = (0 until fastAdapter.f).filter { position ->
      i.l_2.i(fastAdapter.x(position))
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
