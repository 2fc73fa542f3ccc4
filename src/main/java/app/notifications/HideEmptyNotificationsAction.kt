/*
 * Runs after a notification is hidden, acting only when the current fragment is
 * NotificationsFragment. It passes the hidden row's position to NotificationItemRefresh. It then
 * shows either the empty page or the list, depending on how many items remain in the adapter that
 * call returns.
 */
package app.notifications

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.login.BaseFragment
import app.tabs.callbacks.NotificationItemRefresh
import app.ui.setVisibleIf
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.fragments.NotificationsFragment

/** After a notification is hidden: drops its row, and shows the empty page once none is left. */
class HideEmptyNotificationsAction(private val holder: NotificationItem.NotificationViewHolder) : () -> Unit {
    override fun invoke() {
        val fragment = BaseFragment.currentFragment as? NotificationsFragment ?: return
        val position = holder.bindingAdapterPosition
        // A holder that is no longer bound to a row reports NO_POSITION, and then nothing changes.
        if (position == RecyclerView.NO_POSITION) return
        val empty = NotificationItemRefresh(fragment, position).invoke().adapterItemCount == 0
        fragment.view?.findViewById<View>(R.id.emptyPageView)?.setVisibleIf(empty)
        fragment.view?.findViewById<View>(R.id.recyclerView)?.setVisibleIf(!empty)
    }
}
