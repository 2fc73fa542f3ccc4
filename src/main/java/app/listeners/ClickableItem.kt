package app.listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row whose holder handles its own click; DispatchClickListener's kind 0 hands the click to it.
 */
abstract class ClickableItem {
    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun handleClick()
    }
}
