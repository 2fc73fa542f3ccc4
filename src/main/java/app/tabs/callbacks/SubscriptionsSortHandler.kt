/*
 * Callback that applies a new sort order to the subscriptions fragment. It replaces the
 * subscriptions query, resets the paginator, and signals a pagination reset.
 */
package app.tabs.callbacks

import app.library.Query
import app.library.Sort
import app.model.enums.SortOrder
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsFragment

class SubscriptionsSortHandler(private val fragment: SubscriptionsFragment) : Function1<SortOrder, Unit> {
    override fun invoke(sortOrder: SortOrder) {
        fragment.sortOrder = sortOrder
        // The new Query keeps only the old limit plus the new sort, so every other field of the
        // old query is dropped, including its callback.
        fragment.subscriptionsParams = Query(fragment.subscriptionsParams.limit, sort = Sort.create(sortOrder))
        fragment.getPaginator()?.resetPaging()

        // Reattaches the paginator as the callback, because the Query just built has none; it
        // stays null when getPaginator() returns null.
        fragment.subscriptionsParams.callback = fragment.getPaginator()
        fragment.onPaginationReset()
    }
}
