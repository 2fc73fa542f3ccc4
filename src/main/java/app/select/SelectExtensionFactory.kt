package app.select

import androidx.recyclerview.widget.RecyclerView

class SelectExtensionFactory : qf.a_2 {
    /**
     * Builds a SelectExtension around the given adapter. SelectExtension's companion init
     * registers this factory.
     */
    override fun a(adapter: lf.b_2<lf.l_2<out RecyclerView.ViewHolder>>): lf.d_2<*> {
        return SelectExtension<lf.l_2<out RecyclerView.ViewHolder>>(adapter)
    }
}
