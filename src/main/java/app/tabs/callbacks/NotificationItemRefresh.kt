package app.tabs.callbacks

import adapter.HeaderAdapter
import com.rallabex.android.scenes.tabpages.fragments.NotificationsFragment

/**
 * removalPosition must be a valid index in the adapter when this runs. The same adapter is
 * returned after the removal.
 */
class NotificationItemRefresh(private val fragment: NotificationsFragment, private val removalPosition: Int) : Function0<HeaderAdapter> {
    override fun invoke(): HeaderAdapter {
        return fragment.itemAdapter.also { adapter ->
            adapter.removeAt(removalPosition)
        }
    }
}
