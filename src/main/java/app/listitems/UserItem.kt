/*
 * Binds a user row with name, avatar, profile info and a follow button in a FastAdapter list.
 * bindView stores the user, passes it to the row and follow button click listeners and then calls
 * bindProfile. bindProfile loads the avatar and info line, and FollowAction can run it again
 * later. unbindView does no cleanup, so views keep their last content until the next bind.
 */
package app.listitems

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickHandler
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.AppGlobals
import app.feed.UiUtils
import app.listeners.ClickDispatcher
import app.model.user.User
import app.ui.ViewUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.rallabex.android.R
import com.rallabex.android.views.PrimaryButtonControlView

class UserItem(val user: User) : AbstractItem<UserItem.UserHolder>() {

    override val type: Int = R.id.itemUserMedium

    override val layoutRes: Int = R.layout.item_user_medium

    override fun getViewHolder(v: View): UserHolder = UserHolder(v)

    inner class UserHolder(itemView: View) : FastAdapter.ViewHolder<UserItem>(itemView) {

        // Set in bindView before bindProfile runs; bindProfile and FollowAction need a bound
        // holder, because reading this earlier throws.
        lateinit var user: User

        override fun bindView(item: UserItem, payloads: List<Any>) {
            item as UserItem

            user = item.user

            identifier = user.hashCodeLong()

            itemView.setOnClickListener(ClickDispatcher(user))

            val btn = itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)
            btn?.button?.setOnClickListener(ClickHandler(user, this))

            itemView.findViewById<TextView>(R.id.titleTextView)?.text = user.name

            bindProfile()

            // Update follow button
            itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)?.user = user
            // The button receives this row's user on the line above before updateButton is
            // invoked, since the holder may be reused for another user.
            itemView.findViewById<PrimaryButtonControlView>(R.id.followButton)?.updateButton()
        }

        override fun unbindView(item: UserItem) {
            item as UserItem
        }

        fun bindProfile() {
            val info = AppGlobals.getProfileInfo(user)

            UiUtils.loadImage(itemView.findViewById<SimpleDraweeView>(R.id.profileImageView), user.imageUrl, null, 0, 12)

            itemView.findViewById<TextView>(R.id.profileInfoTextView)?.text = info
            itemView.findViewById<TextView>(R.id.profileInfoTextView)?.let { tv -> ViewUtils.setVisible(tv, info.isNotBlank()) }
        }
    }
}
