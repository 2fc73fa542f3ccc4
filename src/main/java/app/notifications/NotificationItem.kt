/*
 * Binds one NotificationModel to a FastAdapter row. The row shows the episode image and name, the
 * subtitle, how long ago the notification was created, and an unread dot. The row and its more
 * button each get their own click listener, both built from the holder. The dot has its own
 * method, updateViews, so it can be refreshed without a full bind. Unbind clears every text and
 * the image controller before the view is recycled.
 */
package app.notifications

import android.text.format.DateUtils
import android.view.View
import android.widget.TextView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import app.data.NotificationModel
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.ui.setVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R

/**
 * List item for one notification: the episode it points at, its text, age and an unread dot.
 */
class NotificationItem(val notification: NotificationModel) : AbstractItem<NotificationItem.NotificationViewHolder>() {

    override val type: Int = R.id.itemNotification

    override val layoutRes: Int = R.layout.item_notification

    override fun getViewHolder(v: View): NotificationViewHolder = NotificationViewHolder(v)

    inner class NotificationViewHolder(itemView: View) : FastAdapter.ViewHolder<NotificationItem>(itemView) {

        lateinit var cellNotification: NotificationModel

        override fun bindView(item: NotificationItem, payloads: List<Any>) {
            cellNotification = item.notification
            // The identifier is the id's hashCode widened to Long; for example, an id that hashes
            // to 42 gets identifier 42L. Two different ids with the same hash get the same
            // identifier.
            identifier = cellNotification.id.hashCode().toLong()

            // The row opens the episode and marks it read; the more button offers hide / turn off.
            itemView.setOnClickListener(DispatchClickListener(this))
            itemView.findViewById<View>(R.id.viewMoreButton)?.setOnClickListener(DispatchingClickListener(this))

            UiUtils.loadImage(itemView.findViewById(R.id.episodeImageView), cellNotification.content.imageUrl)
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = cellNotification.subtitle
            itemView.findViewById<TextView>(R.id.episodeTitleTextView)?.text = cellNotification.content.name
            // The span is measured from the created time in milliseconds to now, so a notification
            // from three hours ago reads as something like "3 hours ago".
            itemView.findViewById<TextView>(R.id.dateTextView)?.text =
                DateUtils.getRelativeTimeSpanString(cellNotification.created.time)
            // Bind ends with the dot so that it matches the viewed flag; updateViews can be called
            // again after that flag changes.
            updateViews()
        }

        /** Shows the unread dot only while the notification is not viewed. */
        fun updateViews() {
            itemView.findViewById<View>(R.id.dotView)?.setVisible(!cellNotification.viewed)
        }

        override fun unbindView(item: NotificationItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.episodeTitleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.dateTextView)?.text = null
            // Detaching the drawee controller stops the recycled row from keeping the previous
            // episode's image while the next one loads.
            itemView.findViewById<SimpleDraweeView>(R.id.episodeImageView)?.controller = null
        }
    }
}
