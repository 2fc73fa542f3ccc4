/*
 * Callback that restarts the subscriptions screen. It resets all three query states before calling
 * loadSubscriptions, so the load runs against the reset queries, and then signals a pagination
 * reset.
 */
package app.tabs.callbacks

import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsFragment

class SubscriptionsRefreshHandler(private val subscriptionsFragment: SubscriptionsFragment) : Function0<Unit> {
    override fun invoke() {
        subscriptionsFragment.let { the ->
            the.subscriptionsParams.reset()
            the.mySubscriptionsParams.reset()
            the.suggestionParams.reset()

            the.loadSubscriptions()
            the.onPaginationReset()
        }
    }
}
