/*
 * Lets ExtensionsFactories build a SelectExtension for any FastAdapter. The factory is registered
 * from SelectExtension's companion init, and clazz is the key it is matched by.
 */
package app.select

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.extensions.ExtensionFactory

class SelectExtensionFactory : ExtensionFactory<SelectExtension<*>> {
    override val clazz = SelectExtension::class.java

    /**
     * The adapter arrives with a wildcard item type, so it must be cast before it can be wrapped.
     */
    @Suppress("UNCHECKED_CAST")
    override fun create(adapter: FastAdapter<out IItem<out RecyclerView.ViewHolder>>): SelectExtension<*> {
        return SelectExtension<IItem<out RecyclerView.ViewHolder>>(adapter as FastAdapter<IItem<out RecyclerView.ViewHolder>>)
    }
}
