/*
 * Callback that handles a page of podcast suggestions for the subscriptions fragment. On the first
 * page it clears the existing items, and on every call it clears the footer suggestions and
 * records the total. It then either passes the suggestions on or falls back to a full refresh.
 */
package app.tabs.callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.clicks.SubscriptionsItem
import app.library.PodcastItem
import app.paging.Paginated.PaginationHelper
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsFragment

class PodcastSuggestionsHandler(private val subscriptionsFragment: SubscriptionsFragment) : Function2<Int?, List<PodcastItem>?, Unit> {
    override fun invoke(total: Int?, it: List<PodcastItem>?) {
        subscriptionsFragment.setLoadingState(true)
        // Only the first page clears the main adapter and the active holder's suggestion adapter;
        // later pages keep what is already shown.
        if(subscriptionsFragment.suggestionParams.isFirstPage()) {
            subscriptionsFragment.itemAdapter.clear()
            SubscriptionsItem.activeHolder?.itemPodcastSuggestionAdapter?.clear()
        }
        subscriptionsFragment.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        val suggestionAdapter = subscriptionsFragment
            .footerSuggestionAdapter
        suggestionAdapter.clear()

        // The total is marked as known and loading is set to finished even when the total is null.
        subscriptionsFragment.suggestionParams.let { k ->
            k.total = total
            k.hasTotal = true
            k.loading = false
        }

        if (it == null) {
            // With no suggestions and at most two items left, both adapters are emptied and
            // PaginationHelper reloads them, using a SubscriptionsRefreshHandler for this
            // fragment.
            if (subscriptionsFragment.itemAdapter.adapterItemCount <= 2) {
                subscriptionsFragment.itemAdapter.clear()
                subscriptionsFragment.subscriptionsAdapter.clear()

                PaginationHelper.refreshItems(subscriptionsFragment, subscriptionsFragment.itemAdapter, SubscriptionsRefreshHandler(subscriptionsFragment), false)
            }
        } else {
            // The suggestions go in as the second argument, with an empty list as the first.
            subscriptionsFragment.setSubscriptionItems(emptyList(), it, false)
        }
    }
}
