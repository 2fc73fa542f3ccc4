/*
 * Handles clicks on an episode card's subscribe button, podcast link and overflow control, chosen
 * by the action code fixed at construction. Action 0 toggles the podcast subscription, action 1
 * navigates to the podcast by its id, and any other value builds an item menu for the episode and
 * shows it in a bottom sheet. The menu builder is picked from the ordinal of the screen route
 * stored on the card. Each builder gets the episode, the card's download control view, and a
 * download callback and a refresh callback bound to the same card.
 */
package app.actions;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.views.DownloadControlView;
import com.rallabex.android.views.PrimaryButtonControlView;

import analytics.MenuBuilder;
import app.feed.UiUtils;
import app.library.Episode;
import app.library.PlaylistItem;
import app.library.PodcastItem;
import app.model.enums.ScreenRoute;
import app.model.enums.ShareType;
import app.model.user.UserBase;
import app.subscription.ui.SocialButtonUtils;

import java.util.ArrayList;
import java.util.List;

public final class CellDownloadListener implements View.OnClickListener {
    public final int action;
    public final EpisodeCardAdapter.EpisodeCardViewHolder cell;

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                Episode episode = episodeCardViewHolder.getEpisode();
                // The subscribe button is looked up from the card on each click and handed to the
                // toggle together with NoOpAction.INSTANCE as the callback argument.
                SocialButtonUtils.togglePodcastSubscription(episode.getPodcast(), ((PrimaryButtonControlView) episodeCardViewHolder.itemView.findViewById(R.id.subscribeButton)).getButton(), true, NoOpAction.INSTANCE);
                return;

            }

            case 1: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                MainActivity.Navigator navigator = MainActivity.navigator;
                PodcastItem openPodcast = episodeCardViewHolder.getEpisode().getPodcast();
                // Navigation uses only the podcast id, taken from the episode at click time.
                navigator.openPodcast(openPodcast.id);
                return;

            }

            default: {
                EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder = this.cell;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeCardViewHolder, "this$0");
                Episode episode = episodeCardViewHolder.getEpisode();
                ShareType imageTitle = ShareType.IMAGE_TITLE;
                DownloadControlView downloadControlView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                // list is null only until the route switch below assigns it; each case, including
                // the default, sets it before the copy further down.
                List list = null;
                if (downloadControlView != null) {
                    // Share visibility is copied from the card on each menu click, before the menu
                    // is built. This step is skipped when the view is absent, while the checks
                    // below throw in that case.
                    downloadControlView.setShareVisibility(episodeCardViewHolder.getShowShare());
                }
                ScreenRoute screenRoute = episodeCardViewHolder.episodeViewedFromType;
                // An unset route throws before any menu is built.
                if (screenRoute != null) {
                    // The menu offered depends on the screen the episode was opened from
                    switch (screenRoute.ordinal()) {


                        case 9: {
                            // Ordinal 9 is the only route that passes the adapter's extra item and
                            // the playlist name and id to its builder.
                            PlaylistItem playlistItem = episodeCardViewHolder.getAdapter().getExtra();
                            UserBase playlist = episodeCardViewHolder.getPlaylist();
                            String playlistName;
                            // A missing playlist or a null name becomes the empty string, and the
                            // id below works the same way. For example, a card with no playlist
                            // passes "" for both the name and the id.
                            if (playlist == null || (playlistName = playlist.name) == null) {
                                playlistName = "";
                            }
                            String playlistId;
                            if (playlist == null || (playlistId = playlist.id) == null) {
                                playlistId = "";
                            }
                            // The card's position is read at click time and passed to the playlist
                            // menu alongside the name and id.
                            int position = episodeCardViewHolder.getPosition();
                            AppDownloadRefA appDownloadRefA = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            // checkNotNullExpressionValue throws if the card has no download
                            // control view, so every menu path requires that view.
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.playlistEpisodeMenu(episode, playlistItem, playlistName, playlistId, position, appDownloadRefA, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        // Ordinals 10, 5 and 8 all build the downloaded-episode menu with the same
                        // arguments; they differ only in which case label reaches it.
                        case 10: {
                            AppDownloadRefA innerAction = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.downloadedEpisodeMenu(episode, imageTitle, innerAction, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        // Ordinals 11, 12, 13 and 0, along with any ordinal not listed, build the
                        // podcast-episode menu with the IMAGE_TITLE share type.
                        case 11: {
                            AppDownloadRefA scrollAction = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, scrollAction, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 12: {
                            AppDownloadRefA appDownloadRefF = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, appDownloadRefF, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 13: {
                            AppDownloadRefA episodeDownloadActionRef = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, episodeDownloadActionRef, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 0: {
                            AppDownloadRefA function = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, function, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        // Ordinal 2 is the only route that gets the report menu, again with the
                        // IMAGE_TITLE share type.
                        case 2: {
                            AppDownloadRefA appDownloadRefB = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.reportEpisodeMenu(episode, imageTitle, appDownloadRefB, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 5: {
                            AppDownloadRefA appDownloadRefC = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.downloadedEpisodeMenu(episode, imageTitle, appDownloadRefC, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        // Ordinals 6, 7 and 3 pass the card position instead of a share type, to
                        // the listen-later, general and history menus respectively.
                        case 6: {
                            int position = episodeCardViewHolder.getPosition();
                            AppDownloadRefA onDownload = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.listenLaterEpisodeMenu(episode, position, onDownload, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 7: {
                            int position = episodeCardViewHolder.getPosition();
                            AppDownloadRefA onDownload = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.episodeMenu(episode, position, onDownload, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 3: {
                            int position = episodeCardViewHolder.getPosition();
                            AppDownloadRefA detailDownloadRunner = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.historyEpisodeMenu(episode, position, detailDownloadRunner, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        case 8: {
                            AppDownloadRefA downloadedDownloadRef = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.downloadedEpisodeMenu(episode, imageTitle, downloadedDownloadRef, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }

                        default: {
                            AppDownloadRefA podcastDownloadRef = new AppDownloadRefA(episodeCardViewHolder);
                            DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                            list = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, podcastDownloadRef, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                            break;
                        }
                    }
                } else {
                    // The helper throws for the unset route, so the throw null after it is never
                    // reached.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episodeViewedFromType");
                    throw null;
                }
                // The chosen menu is copied into a new ArrayList, and that copy is the list handed
                // to the sheet.
                ArrayList arrayList = new ArrayList<>(list);
                AppDownloadRefA appDownloadRefE = new AppDownloadRefA(episodeCardViewHolder);
                DownloadControlView downloadView = (DownloadControlView) episodeCardViewHolder.itemView.findViewById(R.id.downloadingControlView);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(downloadView, "view.downloadingControlView");
                List podcastMenu = MenuBuilder.INSTANCE.podcastEpisodeMenu(episode, imageTitle, appDownloadRefE, downloadView, new AppRefreshRefA(episodeCardViewHolder));
                new ArrayList<>(podcastMenu);
                // The same "EpisodeInHome" string and trailing arguments are passed whatever route
                // chose the menu.
                UiUtils.showItemsSheet(arrayList, "EpisodeInHome", null, null, 12);
                return;

            }
        }
    }

    public CellDownloadListener(EpisodeCardAdapter.EpisodeCardViewHolder episodeCardViewHolder, int action) {
        this.action = action;
        this.cell = episodeCardViewHolder;
    }
}
