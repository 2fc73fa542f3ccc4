/*
 * A one-argument callback that ignores the string it receives, clears the fragment's filter state,
 * then restarts pagination.
 */
package app.playlist.sheet

import app.kotlin.support.Lambda

internal class SearchQueryHandler constructor(private val fragment: CreatePlaylistSheet) : Lambda<Unit>(1), Function1<String, Unit> {
    override fun invoke(it: String) {
        fragment.filterState.reset()

        fragment.onPaginationReset()
    }
}
