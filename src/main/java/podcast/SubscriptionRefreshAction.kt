/*
 * Invoking it resets the subscription fragment's query, then reruns its pagination reset from that
 * reset query.
 */
package podcast

import com.rallabex.android.scenes.listen.podcast.SubscriptionManagerFragment

class SubscriptionRefreshAction(private val fragment: SubscriptionManagerFragment) : () -> Unit {
    override fun invoke() {
        fragment.getQuery().reset()
        fragment.onPaginationReset()
    }
}
