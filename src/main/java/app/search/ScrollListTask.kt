/*
 * Scrolls the current search list to its end. The scrollView of a SearchAutocompleteFragment, or
 * else of an ExploreFragment, goes fully down. Only when neither exists is the open
 * CategoriesBottomSheet's RecyclerView moved to its last item.
 */
package app.search

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import app.login.BaseFragment
import app.playlist.sheet.BaseBottomSheet
import app.playlist.sheet.CategoriesBottomSheet
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.search.SearchAutocompleteFragment
import com.rallabex.android.scenes.tabpages.fragments.ExploreFragment

class ScrollListTask(val holder: SuggestionAdapter) : () -> Unit {

    override operator fun invoke() {

        // Yields null when the current fragment is of another type or has no view yet.
        var scrollView = (BaseFragment.currentFragment as? SearchAutocompleteFragment)?.let { myFragment ->
            myFragment.view?.let {view ->
                view.findViewById<NestedScrollView>(R.id.scrollView)
            } }

        if (scrollView == null) scrollView = (BaseFragment.currentFragment as? ExploreFragment)?.let { myFragment ->
            myFragment.view?.let {view ->
                view.findViewById<NestedScrollView>(R.id.scrollView)
            } }

        scrollView?.fullScroll(View.FOCUS_DOWN)

        // Only when neither scroll view is found does it fall back to the current
        // CategoriesBottomSheet's RecyclerView.
        if (scrollView == null) {
            val sheet = BaseBottomSheet.current as? CategoriesBottomSheet
            // The target is itemCount - 1, so with no adapter the position passed is 0 - 1 = -1.
            val recycler = sheet?.view?.findViewById<View?>(R.id.recyclerView) as RecyclerView?
            recycler?.scrollToPosition((recycler.adapter?.itemCount ?: 0) - 1)
        }
    }
}
