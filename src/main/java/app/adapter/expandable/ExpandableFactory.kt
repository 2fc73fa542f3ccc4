/*
 * Lets FastAdapter build an ExpandableExtension: clazz names the extension type, and create wraps
 * the given adapter in a new extension.
 */
package app.adapter.expandable

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.extensions.ExtensionFactory

class ExpandableFactory : ExtensionFactory<ExpandableExtension<*>> {
  /**
   * The extension class this factory is registered for.
   */
  override val clazz = ExpandableExtension::class.java

  /**
   * Each call builds a new extension for the given adapter.
   */
  @Suppress("UNCHECKED_CAST")
  override fun create(fastAdapter: FastAdapter<out IItem<out RecyclerView.ViewHolder>>): ExpandableExtension<*> {
    // Unchecked cast: the adapter's items are assumed to satisfy the IItem bound.
    return ExpandableExtension(fastAdapter as FastAdapter<IItem<out RecyclerView.ViewHolder>>)
  }
}
