package app.adapter.expandable

import androidx.recyclerview.widget.RecyclerView

class ExpandableFactory : qf.a_2 {
  @Suppress("UNCHECKED_CAST")
  override fun a(fastAdapter: lf.b_2<*>): lf.d_2<*> {
    // Unchecked cast: the adapter's items are assumed to satisfy the lf.l_2 bound.
    return ExpandableExtension(fastAdapter as lf.b_2<lf.l_2<out RecyclerView.ViewHolder>>)
  }
}
