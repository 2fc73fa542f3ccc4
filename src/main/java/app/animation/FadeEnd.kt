package app.animation

import android.widget.ImageView
import app.listitems.TopicItem
import com.rallabex.android.R

/** After the selection filter has faded in, the topic shows the checked circle. */
class FadeInEnd(private val holder: TopicItem.TopicHolder) : Runnable {
    override fun run() {
        holder.itemView.findViewById<ImageView>(R.id.circleImageView)?.setImageResource(R.drawable.ic_checked_circle)
    }
}

/** After the selection filter has faded out, the topic shows the empty circle. */
class FadeOutEnd(private val holder: TopicItem.TopicHolder) : Runnable {
    override fun run() {
        holder.itemView.findViewById<ImageView>(R.id.circleImageView)?.setImageResource(R.drawable.ic_circle)
    }
}
