/*
 * Runs as a no-argument function that opens an episode through the shared
 * MainActivity.episodeFragment. It records analytics, collapses or expands the sliding panel, and
 * then, only when an episode id is given, sets the fragment's refresh flag, decides whether to
 * clear its visual or base state, cancels related requests and finally starts one of three loads.
 * All state is read and written on MainActivity statics, so the clears and the cancel run before
 * the final load.
 */
package com.rallabex.android.scenes.tabpages

import analytics.Analytics
import app.feed.UiUtils
import app.library.Episode
import app.library.Playlist
import app.login.BaseActivity
import app.model.enums.ScreenRoute
import app.model.user.UserBase
import com.rallabex.android.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout

// Opens an episode in the episode panel, tracking the view and clearing stale episode state first.
class EpisodeOpenTask(val episodeViewedFromType: ScreenRoute, val episode: Playlist?, val episodeId: String?, val collapsePanelOnly: Boolean, val bypassCache: Boolean, val pendingPlayback: Episode?, val autoPlay: Boolean, val isResume: Boolean, val mediaLink: UserBase?) : () -> Unit {
    override fun invoke() {
        BaseActivity.applyVolumeControlStream()

        // The screen name is the fragment's runtime class name; when it is null both trackView
        // calls are skipped.
        val screenName = MainActivity.episodeFragment::class.simpleName
        screenName?.run {
            Analytics.trackView(this, episodeViewedFromType, episode)
            Analytics.trackView(this, episodeViewedFromType, episode, basicItem = UserBase(episodeId ?: "", ""))
        }
        MainActivity.episodeFragment.updateTopBarAlpha()

        if (collapsePanelOnly) {
            MainActivity.collapsePlayer()
        } else {
            MainActivity.currentActivity?.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }

        MainActivity.active = bypassCache
        // Without an id, only analytics, the panel state and the active flag change.
        if (episodeId != null) {
            val playlist = episode
            val episodeFragment = MainActivity.episodeFragment
            // Reset first so a flag from an earlier open does not survive; a null incoming
            // playlist leaves it false.
            episodeFragment.hasPendingRefresh = false

            // A refresh is pending when the shown playlist differs or is sorted differently
            if (playlist != null) {
                if (episodeFragment.viewModel.playlist != null && MainActivity.episodeFragment.viewModel.playlist == playlist) {
                    val currentPlaylist = MainActivity.episodeFragment.viewModel.playlist
                    if (currentPlaylist?.query?.sort != playlist.query.sort) {
                        MainActivity.episodeFragment.hasPendingRefresh = true
                    }
                } else {
                    MainActivity.episodeFragment.hasPendingRefresh = true
                }
            }

            if (pendingPlayback == null) {
                val currentFragment = MainActivity.episodeFragment
                // The visual state is cleared when the fragment has no episode data yet or shows a
                // different id.
                if (currentFragment.episodeData == null || currentFragment.viewModel.episodeId != episodeId) {
                    MainActivity.episodeFragment.visualClear()
                }

                val routes = listOf(
                    ScreenRoute.HOME,
                    ScreenRoute.SIMILAR_EPISODE,
                    ScreenRoute.HISTORY,
                    ScreenRoute.SEARCH,
                    ScreenRoute.LINK,
                )

                // On the first open there is no previous route, so the comparison is skipped and
                // only the route is recorded.
                if (MainActivity.episodeFragment.isLastEpisodeViewedFromTypeInitialized) {
                    val lastType = MainActivity.episodeFragment.lastEpisodeViewedFromType

                    // Opening a similar episode from one of these routes keeps the current state
                    if (!routes.contains(lastType) || episodeViewedFromType != ScreenRoute.SIMILAR_EPISODE) {
                        val fragment = MainActivity.episodeFragment
                        // Same route and same playlist clear the base state only when the sort
                        // changed; any other combination clears it.
                        if (fragment.lastEpisodeViewedFromType == episodeViewedFromType && fragment.viewModel.playlist == episode) {
                            if (MainActivity.episodeFragment.viewModel.playlist?.query?.sort != episode?.query?.sort) {
                                MainActivity.episodeFragment.baseClear()
                            }
                        } else {
                            MainActivity.episodeFragment.baseClear()
                        }
                    }
                }

                MainActivity.episodeFragment.lastEpisodeViewedFromType = episodeViewedFromType
            }

            val fragment = MainActivity.episodeFragment
            if (fragment.mediaSource != null) {
                // The restoring flag follows autoPlay only when a media source exists; otherwise
                // it keeps its old value.
                fragment.isPlaybackRestoring = autoPlay
            }
            fragment.currentEpisodeViewedFromType = episodeViewedFromType
            MainActivity.episodeFragment.cancelRelatedRequests()

            // Pending playback takes priority; without it, an offline device with a media link
            // shows that link by its id, and every other case loads by episodeId.
            val playback = pendingPlayback
            if (playback != null) {
                MainActivity.episodeFragment.selectEpisode(playback, episode?.copy(), isResume = isResume)
            } else {
                val link = mediaLink
                if (!UiUtils.isNetworkConnected() && link != null) {
                    MainActivity.episodeFragment.showEpisode(link.id, episode?.copy(), autoPlay, link, isResume)
                } else {
                    MainActivity.episodeFragment.loadEpisode(episodeId, episode?.copy(), false, isResume)
                }
            }
        }
    }
}
