/*
 * Callback that removes the item at the position fixed at construction from the notifications
 * adapter, then returns that same adapter.
 */
package app.tabs.callbacks

import app.login.ScrollableItemAdapter
import com.rallabex.android.scenes.tabpages.fragments.NotificationsFragment

class NotificationItemRefresh(private val fragment: NotificationsFragment, private val removalPosition: Int) : Function0<ScrollableItemAdapter> {
    override fun invoke(): ScrollableItemAdapter {
        return fragment.itemAdapter.also { adapter ->
            adapter.remove(removalPosition)
        }
    }
}
