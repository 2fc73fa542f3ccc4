/*
 * Wraps the fragment's bottom-sheet refresh as a no-argument callback that can be stored and
 * invoked later.
 */
package app.listen.episode

import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class BottomSheetRefreshReference(
    private val fragment: EpisodeFragment
) : () -> Unit {

    override fun invoke() {
        fragment.onBottomSheetRefresh()
    }
}
