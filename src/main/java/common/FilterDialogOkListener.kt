package common

import android.content.DialogInterface
import analytics.Analytics
import com.rallabex.android.scenes.listen.search.SearchFragment

/**
 * OK in the search filter dialog: the chosen filters are already on the query, so the search runs
 * again from the first page.
 */
class FilterDialogOkListener(private val fragment: SearchFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        Analytics.tracker.trackItemEvent("Search Filters", "Ok")
        fragment.updateTuneIcon()
        fragment.resetSearch()
    }
}
