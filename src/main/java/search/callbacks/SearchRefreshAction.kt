/*
 * Resets the search fragment to a fresh first page. It hides loading and cancels queued requests
 * so none reply to the old search. It then resets the request and pagination and updates the menu
 * and tune icon.
 */
package search.callbacks

import com.android.volley.RequestQueue
import app.prefs.ListSorter
import com.rallabex.android.scenes.listen.search.SearchFragment
import kotlin.jvm.internal.Lambda

class SearchRefreshAction(val fragment: SearchFragment): Lambda<Unit>(0), () -> Unit  {

    override fun invoke() {

        fragment.showLoading(false)

        // Cancel every request still pending in the shared queue
        ListSorter.getInstance().requestQueue.cancelAll(RequestQueue.RequestFilter { true })

        fragment.searchRequest.reset()

        fragment.onPaginationReset()

        fragment.updateMenu()

        fragment.updateTuneIcon()
    }
}
