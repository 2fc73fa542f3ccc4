/*
 * Handles clicks on an episode card and picks one of three behaviours from the action code fixed
 * at construction. Action 0 flips the description between expanded and collapsed and redraws it.
 * Action 1 offers the playlist sheet for the card's episode when a user is signed in. Every other
 * value acts as the card's play button. The play path reads static state shared on MainActivity
 * (the episode fragment, its player and the current activity) and compares the playing episode id
 * with the card's id to choose between pausing, resuming and starting new playback.
 */
package app.actions;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.views.ReadMoreTextView;

import analytics.Analytics;
import app.feed.UiUtils;
import app.library.Episode;
import app.library.Playlist;
import app.model.enums.ContentType;
import app.model.enums.ScreenRoute;
import app.navigation.AppNavigator;

public final class CellClickListener implements View.OnClickListener {
    public final int action;
    /**
     * Card whose episode, views, playlist and route every branch reads; a null cell makes each
     * branch throw at its first null check.
     */
    public final EpisodeCardAdapter.EpisodeCardViewHolder cell;

    @Override
    public final void onClick(View view) {
        int i = 0;
        switch (this.action) {

            case 0: {
                EpisodeCardAdapter.EpisodeCardViewHolder cellHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellHolder, "this$0");
                ReadMoreTextView descriptionView = (ReadMoreTextView) cellHolder.itemView.findViewById(R.id.descriptionTextView);
                // If the card has no description view, the click does nothing.
                if (descriptionView != null) {
                    descriptionView.expanded = !descriptionView.expanded;
                    descriptionView.updateText();
                }
                return;

            }

            case 1: {
                EpisodeCardAdapter.EpisodeCardViewHolder cellHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellHolder, "this$0");
                // Without a current user the click is ignored.
                if (UiUtils.getCurrentUser() != null) {
                    if (UiUtils.isNetworkConnected()) {
                        UiUtils.showPlaylistBottomSheet(cellHolder.getEpisode().id, ContentType.EPISODE, 0);
                    } else {
                        AppNavigator.openLogin();
                    }
                }
                return;

            }

            default: {
                EpisodeCardAdapter.EpisodeCardViewHolder cellHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cellHolder, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                com.google.android.exoplayer2.BasePlayer player = MainActivity.episodeFragment.getPlayer();
                if (player != null) {
                    if (player.isPlaying()) {
                        // i records the playing state: it is 1 only when a player exists and is
                        // playing. A missing player leaves it 0, so a matching episode takes the
                        // resume branch.
                        i = 1;
                    } else {
                        i = 0;
                    }
                }
                String episodeId = cellHolder.getEpisode().id;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeId, "episodeId");
                // The card's episode is already loaded, so its playback is toggled in place
                // instead of being reloaded. For example, while it plays a tap stops it, sets the
                // pause icon state and records "Pause"; while it is paused a tap records "Play",
                // sets the play icon and resumes.
                if (kotlin.jvm.internal.Intrinsics.areEqual(MainActivity.episodeFragment.getPlayingEpisodeId(), episodeId)) {
                    if (i != 0) {
                        com.google.android.exoplayer2.SimpleExoPlayer control = MainActivity.episodeFragment.getPlayer();
                        if (control != null) {
                            control.setPlayWhenReady(false);
                        }
                        cellHolder.setPlayIcon(false);
                        Analytics.Tracker tracker = Analytics.tracker;
                        tracker.trackItemEvent("PlayCell", "Pause");
                    } else {
                        Analytics.Tracker tracker = Analytics.tracker;
                        tracker.trackItemEvent("PlayCell", "Play");
                        cellHolder.setPlayIcon(true);
                        com.google.android.exoplayer2.SimpleExoPlayer control = MainActivity.episodeFragment.getPlayer();
                        if (control != null) {
                            control.setPlayWhenReady(true);
                        }
                    }
                } else {
                    // For a different episode, the icon, the analytics event and the loading
                    // indicator come first, and then the activity loads and plays the episode.
                    cellHolder.setPlayIcon(true);
                    Analytics.Tracker tracker = Analytics.tracker;
                    tracker.trackItemEvent("PlayCell", "Play");
                    UiUtils.runCatchingOrNull(new ShowLoadingIndicator(cellHolder));
                    MainActivity mainActivity = MainActivity.currentActivity;
                    // Playback starts only when an activity is current.
                    if (mainActivity != null) {
                        Episode episode = cellHolder.getEpisode();
                        ScreenRoute screenRoute = cellHolder.episodeViewedFromType;
                        if (screenRoute != null) {
                            Playlist playlist = cellHolder.getPlaylist();
                            // Uses the playlist the card was shown in, and falls back to the
                            // episode's own playlist.
                            if (playlist == null) {
                                playlist = cellHolder.getEpisode().getPlaylist();
                            }
                            mainActivity.playEpisode(episode, screenRoute, playlist, true);
                        } else {
                            // An unset route makes the helper throw, so the following throw null
                            // is never reached; it only marks the end of the branch for Java.
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeViewedFromType");
                            throw null;
                        }
                    }
                }
                return;

            }
        }
    }

    public CellClickListener(EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder, int action) {
        this.action = action;
        this.cell = episodeCardViewHolder;
    }
}
