/*
 * Handles like, share and open-player clicks on an episode card, selected by the action code fixed
 * at construction. The like path plays a sound and records an analytics event based on the liked
 * state before the toggle. It then lets SocialButtonUtils.toggleLike update the like image, with
 * three callbacks bound to the card. The default path does one of two things. If the same episode
 * is already playing from the same screen, it expands the sliding player again. Otherwise it
 * starts the episode through MainActivity.Navigator, with a playlist context and either the
 * downloaded or the online form of the episode.
 */
package app.actions;

import android.view.View;
import android.widget.ImageView;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import analytics.Analytics;
import app.feed.UiUtils;
import app.library.Episode;
import app.library.Playlist;
import app.library.Query;
import sound.SoundPlayer;
import app.model.enums.ScreenRoute;
import app.subscription.ui.SocialButtonUtils;

public final class CellLikeListener implements View.OnClickListener {
    public final int action;
    public final EpisodeCardAdapter.EpisodeCardViewHolder cell;

    @Override
    public final void onClick(View view) {
        SlidingUpPanelLayout slidingUpPanelLayout = null;
        switch (this.action) {

            case 0: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                // The like sound plays only when the episode is about to become liked.
                if (!episodeCardViewHolder.getEpisode().isLiked()) {
                    SoundPlayer.play(1);
                }
                Analytics.Tracker tracker = Analytics.tracker;
                String event = "LIKE";
                // The event name comes from the liked state before toggleLike runs, so tapping an
                // unliked episode records "LIKE" and tapping a liked one records "UNLIKE".
                if (episodeCardViewHolder.getEpisode().isLiked()) {
                    event = "UNLIKE";
                }
                MainActivity.Navigator navigator = MainActivity.navigator;
                tracker.trackFragmentEvent(event, MainActivity.episodeFragment.getScreenName(), episodeCardViewHolder.getEpisode());
                // The toggle runs last, so the sound and the event above both see the state before
                // the toggle.
                SocialButtonUtils.toggleLike(episodeCardViewHolder.getEpisode(), (ImageView) episodeCardViewHolder.itemView.findViewById(R.id.likeImageView), false, new AppRefreshCall(episodeCardViewHolder), new ObserveDownloadStateA(episodeCardViewHolder), new ObserveDownloadStateB(episodeCardViewHolder));
                return;

            }

            case 1: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                // The share sound plays on every share click, before the link is built.
                SoundPlayer.play(2);
                UiUtils.shareLink(episodeCardViewHolder.getEpisode().name, episodeCardViewHolder.getEpisode().getRallabexLink(), null, null, 12);
                return;

            }

            default: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                // Only a card whose id matches the playing episode can reuse the current player;
                // any other card goes on to a new start below.
                if (kotlin.jvm.internal.Intrinsics.areEqual(MainActivity.episodeFragment.getPlayingEpisodeId(), episodeCardViewHolder.getEpisode().id)) {
                    ScreenRoute screenRoute = episodeCardViewHolder.episodeViewedFromType;
                    if (screenRoute == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeViewedFromType");
                        throw null;
                    }
                    // The fragment's route for the playing episode must also be set, or the helper
                    // throws. If the routes differ, the code skips the expand step and starts the
                    // episode again with the card's route.
                    ScreenRoute currentRoute = MainActivity.episodeFragment.currentEpisodeViewedFromType;
                    if (currentRoute == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("currentEpisodeViewedFromType");
                        throw null;
                    }
                    // Same episode opened from the same screen: just expand the player
                    if (screenRoute == currentRoute) {
                        MainActivity mainActivity = MainActivity.currentActivity;
                        if (mainActivity != null) {
                            slidingUpPanelLayout = (SlidingUpPanelLayout) mainActivity.findViewById(R.id.slidingLayout);
                        }
                        if (slidingUpPanelLayout != null) {
                            slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                        MainActivity activity = MainActivity.currentActivity;
                        if (activity != null) {
                            MainActivity.applySlideOffset(activity, 0.0f);
                        }
                        com.google.android.exoplayer2.SimpleExoPlayer player = MainActivity.episodeFragment.getPlayer();
                        if (player != null) {
                            // Sets the player to resume and returns in both cases, so no new start
                            // is issued for this episode.
                            player.setPlayWhenReady(true);
                            return;
                        }
                        return;
                    }
                }
                // Exactly one of downloadedEpisode and onlineEpisode is non-null, decided by
                // isDownloaded(). A downloaded episode goes through as downloadedEpisode, and
                // onlineEpisode stays null.
                Episode downloadedEpisode = episodeCardViewHolder.getEpisode().isDownloaded() ? episodeCardViewHolder.getEpisode() : null;
                if (downloadedEpisode != null) {
                    // The downloaded episode gets the card's playlist, which may be null.
                    downloadedEpisode.setPlaylist(episodeCardViewHolder.getPlaylist());
                }
                Playlist playlist = episodeCardViewHolder.getPlaylist();
                Query query = playlist != null ? playlist.getQuery() : null;
                kotlin.jvm.internal.Intrinsics.stringPlus("eouoe ", query != null ? query.getSort() : null);
                Playlist playingContext = episodeCardViewHolder.getPlaylist();
                // The playlist position comes from the episode's getIcon value, and is 0 when that
                // value is null.
                if (playingContext != null) {
                    Integer index = episodeCardViewHolder.getEpisode().getIcon();
                    playingContext.setPosition(index != null ? index.intValue() : 0);
                }
                Episode onlineEpisode = episodeCardViewHolder.getEpisode().isDownloaded() ? null : episodeCardViewHolder.getEpisode();
                ScreenRoute viewedFrom = episodeCardViewHolder.episodeViewedFromType;
                if (viewedFrom != null) {
                    String episodeId = episodeCardViewHolder.getEpisode().id;
                    Playlist startPlaylist = episodeCardViewHolder.getPlaylist();
                    ScreenRoute route = episodeCardViewHolder.episodeViewedFromType;
                    if (route != null) {
                        // The similar-episode flag is true only when the card's route is
                        // ScreenRoute.SIMILAR_EPISODE. viewedFrom and route read the same field,
                        // so both null checks pass or fail together.
                        MainActivity.Navigator.startEpisode(navigator, viewedFrom, episodeId, startPlaylist, downloadedEpisode, route == ScreenRoute.SIMILAR_EPISODE, false, onlineEpisode, false, false, 416);
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeViewedFromType");
                        throw null;
                    }
                } else {
                    // The helper throws for an unset route; the throw null only ends the branch.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeViewedFromType");
                    throw null;
                }
                return;

            }
        }
    }

    public CellLikeListener(EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder, int action) {
        this.action = action;
        this.cell = episodeCardViewHolder;
    }
}
