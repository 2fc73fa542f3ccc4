/*
 * Shows the checked circle icon on a topic row when invoked; a row without that view is left
 * unchanged.
 */
package app.listitems

import android.widget.ImageView
import com.rallabex.android.R

class CircleCheckAction(private val holder: TopicItem.TopicHolder) : () -> Unit {
    override fun invoke() {
        holder.itemView.findViewById<ImageView>(R.id.circleImageView)?.setImageResource(R.drawable.ic_checked_circle)
    }
}
