/*
 * Applies a new sort order. It always records the order on the current podcast fragment. For any
 * order but MANUAL, it also rebuilds the episode query and restarts pagination.
 */
package app.listen.episode

import app.library.Query
import app.library.Sort
import app.model.enums.SortOrder as SortByType
import com.rallabex.android.scenes.listen.podcast.PodcastFragment

internal class SortByChangedReference(
    private val fragment: PodcastEpisodesFragment
) : (SortByType) -> Unit {

    override fun invoke(sortOrder: SortByType) {
        PodcastFragment.currentFragment?.sortOrder = sortOrder
        if (sortOrder != SortByType.MANUAL) {
            // Only limit and sort carry over, and other query fields take Query's defaults. The
            // paginator is reset before it is attached as the new query's callback, and then the
            // fragment is told that pagination was reset.
            fragment.episodeQuery = Query(
                limit = fragment.episodeQuery.limit,
                sort = Sort.create(sortOrder)
            )
            fragment.getPaginator()?.resetPaging()
            fragment.episodeQuery.callback = fragment.getPaginator()
            fragment.onPaginationReset()
        }
    }
}
