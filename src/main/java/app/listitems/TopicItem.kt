/*
 * Binds a selectable topic row with a title, a color image and a selection state. The state shows
 * as a circle icon and as the opacity of a filter overlay. bindView copies the topic into the
 * holder and applies its selection at once; a later animateSelection(true) fades the overlay to
 * the current state and hands the holder to FadeInEnd or FadeOutEnd. unbindView clears only the
 * title and color image, and the next bind resets the selection visuals.
 */
package app.listitems

import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.animation.FadeInEnd
import app.animation.FadeOutEnd
import app.feed.UiUtils
import app.library.Tag
import app.listeners.ClickDispatcher
import com.rallabex.android.R

class TopicItem(val topic: Tag) : AbstractItem<TopicItem.TopicHolder>() {

    override val type: Int = R.id.itemTopic

    override val layoutRes: Int = R.layout.item_topic

    override fun getViewHolder(v: View): TopicHolder = TopicHolder(v)

    inner class TopicHolder(itemView: View) : FastAdapter.ViewHolder<TopicItem>(itemView) {

        // bindView assigns this, and animateSelection reads its selected flag, so animateSelection
        // must not run before the first bind.
        lateinit var topic: Tag

        override fun bindView(item: TopicItem, payloads: List<Any>) {
            item as TopicItem

            itemView.setOnClickListener(ClickDispatcher(this))

            topic = item.topic
            identifier = topic.hashCodeLong()

            itemView.findViewById<TextView>(R.id.titleTextView)?.text = topic.name

            // topic.color is used as a drawable resource id.
            itemView.findViewById<ImageView>(R.id.imageView)?.setImageResource(topic.color)

            // Applied without animation, so a recycled view at once drops the circle and overlay
            // state of the topic it showed before.
            animateSelection(false)
        }

        override fun unbindView(item: TopicItem) {
            item as TopicItem

            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<ImageView>(R.id.imageView)?.setImageDrawable(null)
        }

        // Selected gives the checked circle and overlay alpha 1, unselected gives the plain circle
        // and alpha 0. With animate false both are set at once; with animate true only the overlay
        // fades here, over the short_animation duration, and this code leaves the circle alone.
        fun animateSelection(animate: Boolean) {
            if (topic.selected) {
                if (!animate) {
                    itemView.findViewById<ImageView>(R.id.circleImageView)?.setImageResource(R.drawable.ic_checked_circle)
                    itemView.findViewById<View>(R.id.filterView)?.alpha = 1f
                } else {
                    val duration = if (animate) UiUtils.getIntegerRes(R.integer.short_animation).toLong() else 0L
                    itemView.findViewById<View>(R.id.filterView)?.animate()?.apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        setDuration(duration)
                        alpha(1f)
                        // The end action runs only if the fade finishes normally, not if it is
                        // cancelled.
                        withEndAction(FadeInEnd(this@TopicHolder))

                        start()
                    }
                }
            } else {
                if (!animate) {
                    itemView.findViewById<ImageView>(R.id.circleImageView)?.setImageResource(R.drawable.ic_circle)
                    itemView.findViewById<View>(R.id.filterView)?.alpha = 0f
                } else {
                    val duration = if (animate) UiUtils.getIntegerRes(R.integer.short_animation).toLong() else 0L
                    itemView.findViewById<View>(R.id.filterView)?.animate()?.apply {
                        interpolator = AccelerateDecelerateInterpolator()
                        setDuration(duration)
                        alpha(0f)
                        withEndAction(FadeOutEnd(this@TopicHolder))

                        start()
                    }
                }
            }
        }
    }
}
