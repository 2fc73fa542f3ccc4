/*
 * Scroll listener on the horizontal podcasts list that records the current page index in the
 * shared HorizontalEpisodesItem.scrollPosition, which SubscriptionsItem reads on its next bind.
 */
package app.clicks

import androidx.recyclerview.widget.RecyclerView
import app.actions.HorizontalEpisodesItem
import app.feed.UiUtils

class PodcastScrollListener(val holder: SubscriptionsItem.SubscriptionsViewHolder) : RecyclerView.OnScrollListener() {
    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        // When UiUtils returns no index, the stored position is left unchanged.
        val index = UiUtils.getHorizontalPageIndex(holder.podcasts.size, view) ?: return

        HorizontalEpisodesItem.scrollPosition = index
    }
}
