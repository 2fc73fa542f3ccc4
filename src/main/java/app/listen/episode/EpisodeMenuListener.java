/*
 * Handles two click actions on the episode screen, chosen by mode: mode 0 plays sound 2 and opens
 * the episode's podcast, and any other mode builds and shows a five-item action sheet for the
 * episode. The sheet takes the fragment's current playback speed and sleep timer option, and a
 * BottomSheetRefreshReference wrapping the fragment is handed to the mark-played item.
 */
package app.listen.episode;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;

import analytics.MenuBuilder;
import analytics.PlaybackSpeedSelector;
import analytics.SleepTimerSelector;
import app.feed.UiUtils;
import app.library.ActionItem;
import app.library.Episode;
import sound.SoundPlayer;
import app.model.enums.PlaybackSpeed;
import app.model.enums.SleepTimerOption;

public final class EpisodeMenuListener implements View.OnClickListener {
    public final int mode;
    public final EpisodeFragment fragment;

    public EpisodeMenuListener(EpisodeFragment episodeFragment, int i) {
        this.mode = i;
        this.fragment = episodeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SoundPlayer.play(2);
                // Mask 12: the last two arguments take their defaults
                UiUtils.openPodcast(this.fragment.getEpisode().getPodcast().id, this.fragment.getEpisode().getPodcast().name, null, null, 12);
                return;
            default:
                EpisodeFragment fragment = this.fragment;
                // Without loaded episode data the click does nothing and no sheet opens.
                if (fragment.episodeData != null) {
                    Episode episode = fragment.getEpisode();
                    PlaybackSpeed playbackSpeedType = fragment.playbackSpeedType;
                    SleepTimerOption sleepTimerType = fragment.sleepTimerType;
                    // Only the mark-finished item receives this wrapper; the other items are built
                    // without any reference to the fragment.
                    BottomSheetRefreshReference callback = new BottomSheetRefreshReference(fragment);
                    // The sheet order is fixed: car mode, sleep timer, playback speed, mark as
                    // played or unplayed, then share.
                    ActionItem[] items = new ActionItem[5];
                    items[0] = MenuBuilder.INSTANCE.getCarModeItem();
                    String sleepTimerTitle = UiUtils.getString(R.string.sleep_timerc);
                    Integer sleepTimerIcon = R.drawable.ic_sleep_timer_blue;
                    // Each selector is seeded with the fragment's current option, read once when
                    // the click happens.
                    SleepTimerSelector sleepTimerSelector = new SleepTimerSelector(sleepTimerType);
                    // The sleep timer item has no additional info; the speed item shows the current
                    // speed there.
                    items[1] = new ActionItem("sleep timer", sleepTimerTitle, sleepTimerIcon, sleepTimerSelector, "", false, false, null);
                    String speedTitle = UiUtils.getString(R.string.playback_speed);
                    Integer speedIcon = R.drawable.ic_playback_speed_blue;
                    PlaybackSpeedSelector speedSelector = new PlaybackSpeedSelector(playbackSpeedType);
                    String currentSpeed = playbackSpeedType.getLabel();
                    items[2] = new ActionItem("playback_speed", speedTitle, speedIcon, speedSelector, currentSpeed, false, false, null);
                    items[3] = MenuBuilder.INSTANCE.markFinishedItem(episode, callback);
                    items[4] = MenuBuilder.INSTANCE.shareItem(episode.name, episode.getDisplayName());
                    // The list from Arrays.asList is fixed-size. The tag names this screen, and as
                    // in mode 0 the mask 12 is 4 + 8, the bits for the third and fourth
                    // parameters, so the two nulls fall back to their defaults.
                    UiUtils.showActionSheet(java.util.Arrays.asList(items), "EpisodeDetail", null, null, 12);
                }
                return;
        }
    }
}
