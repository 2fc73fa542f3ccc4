/*
 * Handles clicks on an episode header row, with the action chosen by kind. Kind 0 expands or
 * collapses the description, kind 1 toggles the episode's like, and any other value shares the
 * episode. The holder passed in supplies the episode and its item view, so each listener is bound
 * to one row.
 */
package app.clicks;

import android.view.View;
import android.widget.ImageView;

import analytics.Analytics;
import app.feed.UiUtils;
import sound.SoundPlayer;
import app.subscription.ui.SocialButtonUtils;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;

public final class LikeClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; any value other than 0 and 1 shares the episode.
     */
    public final int kind;
    public final EpisodeControlHeaderItem.EpisodeControlHeaderHolder fragment;

    public LikeClickListener(EpisodeControlHeaderItem.EpisodeControlHeaderHolder _fragment, int _kind) {
        this.kind = _kind;
        this.fragment = _fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder = this.fragment;
                episodeControlHeaderHolder.toggleDescription();
                return;
            case 1:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder2 = this.fragment;
                // The liked state is read before toggleLike, so the sound and the "LIKE" event
                // describe the action being taken. Reading it after the toggle would invert both.
                if (!episodeControlHeaderHolder2.getEpisode().isLiked()) {
                    SoundPlayer.play(1);
                }
                Analytics.Tracker tracker = Analytics.tracker;
                String str = !episodeControlHeaderHolder2.getEpisode().isLiked() ? "LIKE" : "UNLIKE";
                MainActivity.Navigator navigator = MainActivity.navigator;
                tracker.trackFragmentEvent(str, MainActivity.episodeFragment.getScreenName(), episodeControlHeaderHolder2.getEpisode());
                // toggleLike gets the row's like icon and three callbacks, each built around this
                // same holder.
                SocialButtonUtils.toggleLike(episodeControlHeaderHolder2.getEpisode(), (ImageView) episodeControlHeaderHolder2.itemView.findViewById(R.id.likeImageView), false, new ReloadSuggestionsAction(episodeControlHeaderHolder2), new SubscribeAction(episodeControlHeaderHolder2), new UnsubscribeAction(episodeControlHeaderHolder2));
                return;
            default:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder3 = this.fragment;
                // Plays the share sound before the share sheet opens.
                SoundPlayer.play(2);
                // Shares the episode's name together with its link, both read from the holder when
                // the click happens.
                UiUtils.share(episodeControlHeaderHolder3.getEpisode().name, episodeControlHeaderHolder3.getEpisode().getRallabexLink(), null, null, 12);
                return;
        }
    }
}
