/*
 * Binds a compact user row in a FastAdapter list: name, avatar, a profile info line and a follow
 * button. bindView stores the row's user, points the row and button click listeners at this holder
 * and then fills the views. bindProfile refreshes only the info line, and SmallFollowAction can
 * run it again later. unbindView clears the info text and the avatar controller, so a recycled
 * view shows no stale content.
 */
package app.listitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.AppGlobals
import app.feed.UiUtils
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.model.user.User
import app.ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.views.PrimaryButtonControlView

class SmallUserItem(val user: User, text: String?, position: Int) : AbstractItem<SmallUserItem.SmallUserHolder>() {

    override val type: Int = R.id.itemUserMediumSmall

    override val layoutRes: Int = R.layout.item_user_medium_small

    override fun getViewHolder(v: View): SmallUserHolder = SmallUserHolder(v)

    inner class SmallUserHolder(itemView: View) : FastAdapter.ViewHolder<SmallUserItem>(itemView) {

        // bindView sets this each time it runs, and bindProfile reads it, so calling bindProfile
        // before the first bind throws.
        lateinit var user: User

        override fun bindView(item: SmallUserItem, payloads: List<Any>) {
            item as SmallUserItem

            itemView.setOnClickListener(DispatchClickListener(this))

            val btn = itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)
            btn?.button?.setOnClickListener(DispatchingClickListener(this))

            user = item.user

            // The identifier comes from the user, so two rows for the same user get the same
            // value.
            identifier = user.hashCodeLong()

            bindProfile()

            UiUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.profileImageView), user.imageUrl, null, 0, 12)

            itemView.findViewById<TextView>(R.id.titleTextView)?.text = user.name

            // Update follow button
            itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)?.user = user
            itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)?.updateButton()
        }

        override fun unbindView(item: SmallUserItem) {
            item as SmallUserItem

            itemView.findViewById<TextView>(R.id.profileInfoTextView)?.text = null
            itemView.findViewById<SimpleDraweeView>(R.id.profileImageView)?.controller = null
        }

        fun bindProfile() {
            val info = AppGlobals.getProfileInfo(user)

            itemView.findViewById<TextView>(R.id.profileInfoTextView)?.text = info
            // Blank info, such as an empty or whitespace-only string, hides the text view; any
            // other text makes it visible.
            itemView.findViewById<TextView>(R.id.profileInfoTextView)?.let { tv -> ViewUtils.setVisible(tv, info.isNotBlank()) }
        }
    }
}
