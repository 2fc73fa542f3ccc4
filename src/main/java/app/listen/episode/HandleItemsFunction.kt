/*
 * Handles a loaded page of episodes for the playing context. It writes paging status onto the
 * current episode's playlist query, recomputes the playing position, and fills the item adapter
 * with episodes wrapped with a playlist. It then feeds the player's media source. Later pages are
 * appended to the existing media source. A first page replaces the list through
 * setPlayingContextEpisodes, right away if the sliding panel is expanded and otherwise after 100
 * ms.
 */
package app.listen.episode

import androidx.recyclerview.widget.RecyclerView
import app.actions.PlaylistEpisodeAdapter
import app.feed.UiUtils
import app.library.Episode
import app.util.MediaSourceFactory
import app.ui.setVisible
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.episode.EpisodeFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import com.sothree.slidinguppanel.SlidingUpPanelLayout

internal class HandleItemsFunction(
    private val fragment: EpisodeFragment
) : (Int?, List<Episode>?) -> Unit {

    /**
     * Both total and items may be null. With a null total, only the status fields change. With
     * null items, the subtitle updates but nothing is loaded. Without a playlist query, only the
     * pending refresh runs.
     */
    override fun invoke(total: Int?, items: List<Episode>?) {
        // A pending refresh toggles the playing context once, after a short delay
        if (fragment.hasPendingRefresh) {
            fragment.hasPendingRefresh = false
            UiUtils.runDelayed(700, EpisodeUpdateAction(fragment))
        }

        // get the loader from the current episode and set it all status to loaded
        fragment.currentEpisode.playlist?.query?.let { loader ->
            fragment.playbackStatus = loader
            // A first-page load clears the old rows before the new ones are set.
            if (loader.isFirstPage()) fragment.itemPlayingContextEpisodeAdapter.clear()
            fragment.endlessScrollListener.resetPaging()
            // hasTotal becomes true even when total is null.
            fragment.playbackStatus.total = total
            fragment.playbackStatus.hasTotal = true
            fragment.playbackStatus.loading = false

            if (total != null) {
                fragment.updatePlayingContextSubtitle(total)
                // add items to playing context adapter
                if (items != null) {
                    // Example: if the current episode is the fourth item, indexOfFirst gives 3 and
                    // the position becomes 3. If it is absent, takeIf drops the -1 and the old
                    // position stays.
                    fragment.currentEpisode.playlist?.let {
                        // Playing index within the loaded items. Fall back to the previous
                        // position, then 0, when the lookup gives null or no index.
                        it.position =
                            UiUtils.runCatchingOrNull(PlayingEpisodeIndexFunction(items, fragment))
                                ?.takeIf { index -> index >= 0 }
                                ?: fragment.currentEpisode.playlist?.position
                                        ?: 0
                    }

                    val totalValue = total

                    // Each row wraps its episode with playlist?.copy(), whose query total is first
                    // updated to this load's total. Rows get a null playlist when the current
                    // episode has none.
                    fragment.itemPlayingContextEpisodeAdapter.set(items.map {
                        val playlist = fragment.currentEpisode.playlist?.copy()
                        playlist?.query?.updateTotal(totalValue)
                        PlaylistEpisodeAdapter(
                            it,
                            playlist
                        )
                    })

                    UiUtils.runCatchingOrNull(FirstEpisodeIdGetter(items))

                    if (!fragment.isPlayingContextExpanded) {

                        fragment.view?.findViewById<RecyclerView>(R.id.playingContextRecyclerView)
                            ?.setVisible(true)

                        fragment.view?.findViewById<RecyclerView>(R.id.playingContextRecyclerView)
                            ?.setVisible(false)

                    }

                    // The fast adapter is emptied on every load that has items.
                    fragment.fastPlayingContextEpisodeAdapter.clear()

                    val status = fragment.playbackStatus
                    // This is read after the update above, so it is the newly computed index, or
                    // 0.
                    val position = fragment.currentEpisode.playlist?.position ?: 0

                    fragment.currentEpisode.getSeekPositionMillis()

                    "episode " + fragment.currentEpisode.getSeekPositionMillis()

                    val currentMediaSource = fragment.playingContextMediaSource

                    // Later pages, or an empty result, are appended to the existing media source. A
                    // first page with items sets the whole list.
                    if ((status.page != 1 || items.isEmpty()) && currentMediaSource != null) {
                        // Each episode becomes a media source built from its url and finalUrl,
                        // added after the existing sources.
                        val newSources =
                            items.map { MediaSourceFactory.create(it.url, it.finalUrl, it) }
                        currentMediaSource.addMediaSources(newSources)
                    } else {
                        // The panel state is read from the current activity. A missing activity or
                        // layout gives null, which takes the delayed path.
                        val state =
                            MainActivity.currentActivity?.findViewById<SlidingUpPanelLayout>(
                                R.id.slidingLayout
                            )?.panelState
                        if (state == SlidingUpPanelLayout.PanelState.EXPANDED) {
                            fragment.setPlayingContextEpisodes(items, position)
                            fragment.reloadOfflineEpisode()
                        } else {
                            // After 100 ms, the delayed action makes the same two calls as the
                            // expanded branch.
                            UiUtils.runDelayed(
                                100,
                                DelayedShowEpisodesAction(
                                    fragment,
                                    items,
                                    position
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
