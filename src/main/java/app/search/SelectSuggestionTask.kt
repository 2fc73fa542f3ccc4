/*
 * Opens the holder's category and shows its name as the main title; holder.category must already
 * be bound.
 */
package app.search

import com.rallabex.android.scenes.tabpages.MainActivity
import app.login.BaseFragment

class SelectSuggestionTask(val holder: CategoryAdapter.CategoryViewHolder) : () -> Unit {

    override operator fun invoke() {
        BaseFragment.openCategory(holder.category)
        MainActivity.updateTitle(holder.category.name)
    }
}
