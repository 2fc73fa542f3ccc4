/*
 * Handles clicks on an episode header row by kind. Kinds 0 and 1 toggle the description, kind 2
 * opens the add-to-playlist sheet, and any other value applies the row's autoplay switch to the
 * player. The episode and the switch come from the holder given to the constructor, and the player
 * comes from the episode fragment held by MainActivity.
 */
package app.clicks;

import android.view.View;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.rallabex.android.R;
import com.rallabex.android.scenes.tabpages.MainActivity;

import app.model.enums.ContentType;
import app.feed.UiUtils;
import app.navigation.AppNavigator;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class PlaybackClickListener implements View.OnClickListener {
    /**
     * Selects the branch; kinds 0 and 1 do the same thing.
     */
    public final int kind;
    public final EpisodeControlHeaderItem.EpisodeControlHeaderHolder fragment;

    public PlaybackClickListener(EpisodeControlHeaderItem.EpisodeControlHeaderHolder _fragment, int _kind) {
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
                episodeControlHeaderHolder2.toggleDescription();
                return;
            case 2:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder3 = this.fragment;
                // With no signed-in user the click does nothing; a signed-in user who is offline
                // sees the no-connection screen instead of the sheet.
                if (UiUtils.getCurrentUser() != null) {
                    if (!UiUtils.isNetworkConnected()) {
                        AppNavigator.showNoConnection();
                        return;
                    } else {
                        // Opens the sheet for this episode's id, typed as EPISODE content.
                        UiUtils.showPlaylistBottomSheet(episodeControlHeaderHolder3.getEpisode().id, ContentType.EPISODE, 0);
                        return;
                    }
                }
                return;
            default:
                EpisodeControlHeaderItem.EpisodeControlHeaderHolder episodeControlHeaderHolder4 = this.fragment;
                MainActivity.Navigator navigator = MainActivity.navigator;
                SimpleExoPlayer player = MainActivity.episodeFragment.getPlayer();
                if (player != null) {
                    // With the switch off, playback pauses at the end of each episode. Without a
                    // player nothing changes.
                    player.setPauseAtEndOfMediaItems(!((SwitchMaterial) episodeControlHeaderHolder4.itemView.findViewById(R.id.autoplaySwitch)).isChecked());
                    return;
                }
                return;
        }
    }
}
