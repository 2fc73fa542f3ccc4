/*
 * One click listener type serves four kinds of list row, and each constructor fixes the action
 * code and the types stored in target and host. Each branch casts target and host back to the
 * types its constructor took, so the action codes and the constructors must stay matched: 0 for
 * the episode row, 1 for retry, 2 for podcast, 3 for user. The branches start episode playback,
 * retry a failed load, toggle a podcast subscription, or toggle following a user.
 */
package app.actions;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.views.PrimaryButtonControlView;

import app.feed.UiUtils;
import app.feed.states.RetryItem;
import app.library.Episode;
import app.library.Playlist;
import app.library.PodcastItem;
import app.listitems.FollowAction;
import app.listitems.UserItem;
import app.model.user.User;
import app.model.enums.ScreenRoute;
import app.model.user.UserBase;
import app.subscription.ui.SocialButtonUtils;
import podcast.list.BindDetailsLambda;
import podcast.list.PodcastMediumItem;

public final class ClickHandler implements View.OnClickListener {
    // Selects which of the click behaviours below this listener performs
    public final int action;
    /**
     * target holds a row holder, a podcast or a user, and host holds the item or holder that goes
     * with it; the concrete types depend on action.
     */
    public final Object target;
    public final Object host;

    @Override
    public final void onClick(View view) {
        switch (this.action) {

            case 0: {
                EpisodeSansImageItem.EpisodeSansImageViewHolder episodeHolder = (EpisodeSansImageItem.EpisodeSansImageViewHolder) this.target;
                EpisodeSansImageItem item = (EpisodeSansImageItem) this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(episodeHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(item, "this$1");
                Episode episode = episodeHolder.episode;
                Episode onlineEpisode = null;
                // An unset episode or playing context makes the helper throw; each throw null
                // after it only ends the branch.
                if (episode == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episode");
                    throw null;
                }
                boolean downloaded = episode.isDownloaded();
                // Exactly one of downloadedEpisode and onlineEpisode is set. A downloaded episode
                // goes through as downloadedEpisode, and onlineEpisode stays null.
                Episode downloadedEpisode = downloaded ? episode : null;
                if (!downloaded) {
                    onlineEpisode = episode;
                }
                Playlist playlist = episodeHolder.getPodcast();
                if (playlist == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playingContext");
                    throw null;
                }
                // The playlist position is the holder position minus one. For example, holder
                // position 3 gives playlist position 2.
                playlist.setPosition(episodeHolder.getPosition() - 1);
                MainActivity.Navigator navigator = MainActivity.navigator;
                ScreenRoute screenRoute = item.getViewedFromType();
                // The episode is read again here as UserBase only to take its id.
                UserBase userBase = episodeHolder.episode;
                if (userBase != null) {
                    String episodeId = userBase.id;
                    Playlist playingContext = episodeHolder.getPodcast();
                    if (playingContext != null) {
                        // Unlike the card listener's start, this call always passes false for the
                        // similar-episode flag.
                        MainActivity.Navigator.startEpisode(navigator, screenRoute, episodeId, playingContext, downloadedEpisode, false, false, onlineEpisode, false, false, 432);
                        return;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playingContext");
                    throw null;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("episode");
                throw null;

            }

            case 1: {
                RetryItem.RetryViewHolder retryViewHolder = (RetryItem.RetryViewHolder) this.target;
                RetryItem retryItem = (RetryItem) this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retryViewHolder, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(retryItem, "this$1");
                // The retry runs when the network is connected, or when the holder is already
                // showing its loading state even without a connection; otherwise the click is
                // ignored.
                if (UiUtils.isNetworkConnected() || retryViewHolder.getShowLoadingState()) {
                    // The adapter's items are cleared before the stored callback runs, so the
                    // callback starts from an empty adapter.
                    retryItem.getItemAdapter().clear();
                    kotlin.jvm.functions.Function0<kotlin.Unit> onRetry = retryViewHolder.onRetry;
                    if (onRetry != null) {
                        onRetry.invoke();
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("onRetry");
                        throw null;
                    }
                }
                return;

            }

            case 2: {
                PodcastItem podcast = (PodcastItem) this.target;
                PodcastMediumItem.MediumViewHolder mediumViewHolder = (PodcastMediumItem.MediumViewHolder) this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(podcast, "$podcast");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediumViewHolder, "this$0");
                // The toggle gets the holder's subscribe button and a BindDetailsLambda bound to
                // the same holder.
                SocialButtonUtils.togglePodcastSubscription(podcast, ((PrimaryButtonControlView) mediumViewHolder.itemView.findViewById(R.id.subscribeButton)).getButton(), true, new BindDetailsLambda(mediumViewHolder));
                return;

            }

            case 3: {
                User user = (User) this.target;
                UserItem.UserHolder userHolder = (UserItem.UserHolder) this.host;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(user, "$user");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(userHolder, "this$0");
                // The follow toggle gets the holder's follow button and a FollowAction bound to
                // the holder. As the last case, it leaves the switch without a return.
                SocialButtonUtils.toggleFollow(user, ((PrimaryButtonControlView) userHolder.itemView.findViewById(R.id.followButton)).getButton(), true, new FollowAction(userHolder));


            }
        }
    }

    /**
     * Each constructor sets its own fixed action code, so the code always matches the types stored
     * in target and host.
     */
    public ClickHandler(RetryItem.RetryViewHolder retryViewHolder, RetryItem retryItem) {
        this.action = 1;
        this.target = retryViewHolder;
        this.host = retryItem;
    }

    public ClickHandler(PodcastItem podcastItem, PodcastMediumItem.MediumViewHolder mediumViewHolder) {
        this.action = 2;
        this.target = podcastItem;
        this.host = mediumViewHolder;
    }

    public ClickHandler(User user, UserItem.UserHolder userHolder) {
        this.action = 3;
        this.target = user;
        this.host = userHolder;
    }

    public ClickHandler(EpisodeSansImageItem.EpisodeSansImageViewHolder episodeSansImageViewHolder, EpisodeSansImageItem episodeSansImageItem) {
        this.action = 0;
        this.target = episodeSansImageViewHolder;
        this.host = episodeSansImageItem;
    }
}
