/*
 * Wraps toggling of the fragment's playing context. HandleItemsFunction runs it 700 ms after a
 * pending refresh.
 */
package app.listen.episode

import com.rallabex.android.scenes.listen.episode.EpisodeFragment

internal class EpisodeUpdateAction(
    private val fragment: EpisodeFragment
) : () -> Unit {

    override fun invoke() {
        fragment.togglePlayingContext()
    }
}
