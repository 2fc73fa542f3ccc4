/*
 * Callback without arguments that asks the given HomeFragment to refresh.
 */
package app.tabs.callbacks

import com.rallabex.android.scenes.tabpages.fragments.HomeFragment

class HomeRefreshHandler(private val fragment: HomeFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.refresh()
    }
}
