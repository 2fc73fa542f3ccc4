/*
 * Handles clicks on an episode header row by kind. Kind 0 toggles the description, kind 1
 * subscribes to or unsubscribes from the episode's podcast, and any other value opens the podcast
 * through the navigator's collapse step. The holder given to the constructor supplies the episode
 * and the row's views.
 */
package app.clicks;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;
import com.rallabex.android.views.PrimaryButtonControlView;

import app.library.PodcastItem;
import app.subscription.ui.SocialButtonUtils;

public final class SubscribeClickListener implements View.OnClickListener {
    public final int kind;
    public final EpisodeControlHeaderItem.EpisodeControlHeaderHolder fragment;

    public SubscribeClickListener(EpisodeControlHeaderItem.EpisodeControlHeaderHolder _fragment, int _kind) {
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
                PodcastItem podcastItem = episodeControlHeaderHolder2.getEpisode().getPodcast();
                // If the row has no subscribeButton view, null is passed in place of its button,
                // and the toggle still runs.
                PrimaryButtonControlView primaryButtonControlView = (PrimaryButtonControlView) episodeControlHeaderHolder2.itemView.findViewById(R.id.subscribeButton);
                SocialButtonUtils.togglePodcastSubscription(podcastItem, primaryButtonControlView == null ? null : primaryButtonControlView.getButton(), true, EmptyAction.INSTANCE);
                return;
            default:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder3 = this.fragment;
                // The open step is handed to runWhenCollapsed as an action that holds this holder,
                // rather than being run directly here.
                MainActivity.navigator.runWhenCollapsed(new OpenPodcastAction(episodeControlHeaderHolder3));
                return;
        }
    }
}
