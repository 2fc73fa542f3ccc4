/*
 * Saves the page index of the scrolled row into the shared scroll position, ignoring scrolls where
 * UiUtils returns null.
 */
package app.actions

import androidx.recyclerview.widget.RecyclerView
import app.feed.UiUtils

class HorizontalScrollListener(val holder: HorizontalEpisodesItem.HorizontalEpisodesViewHolder) : RecyclerView.OnScrollListener() {

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {


        val index = UiUtils.getHorizontalPageIndex(holder.episodes.size, view) ?: return

        HorizontalEpisodesItem.scrollPosition = index
    }
}
