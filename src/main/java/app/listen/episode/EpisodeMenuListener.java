package app.listen.episode;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;

import analytics.MenuBuilder;
import analytics.PlaybackSpeedSelector;
import analytics.SleepTimerSelector;
import app.feed.UiUtils;
import app.library.ActionItem;
import app.library.Episode;
import app.media.EventLogger;
import app.model.enums.PlaybackSpeed;
import app.model.enums.ShareType;
import app.model.enums.SleepTimerOption;

/**
 * Mode 0 opens the episode's podcast, and any other mode shows the episode action sheet.
 */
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
                EventLogger.log(2);
                // Mask 12: the last two arguments take their defaults
                UiUtils.openPodcast(this.fragment.getEpisode().podcastId, this.fragment.getEpisode().podcastTitle, null, null, 12);
                return;
            default:
                EpisodeFragment fragment = this.fragment;
                // The click does nothing until episode data is loaded, because every menu item
                // needs the episode.
                if (fragment.episodeData != null) {
                    Episode episode = fragment.getEpisode();
                    PlaybackSpeed playbackSpeedType = fragment.playbackSpeedType;
                    SleepTimerOption sleepTimerType = fragment.sleepTimerType;
                    ShareType shareType = ShareType.EPISODE;
                    EpisodeMenuCallback callback = new EpisodeMenuCallback(fragment);
                    // The sheet order is fixed: default item, sleep timer, playback speed, episode
                    // actions, then share.
                    ActionItem[] items = new ActionItem[5];
                    items[0] = (ActionItem) ((zf.f_2) MenuBuilder.defaultItem).getValue();
                    String sleepTimerTitle = UiUtils.getString(R.string.sleep_timerc);
                    Integer sleepTimerIcon = R.drawable.ic_sleep_timer_blue;
                    SleepTimerSelector sleepTimerSelector = new SleepTimerSelector(sleepTimerType);
                    // Mask 240 sets bits 4 to 7, and 224 sets bits 5 to 7. So the fifth argument
                    // takes its default here, but the speed item keeps its own.
                    items[1] = new ActionItem("sleep timer", sleepTimerTitle, sleepTimerIcon, sleepTimerSelector, null, false, false, null, 240);
                    String speedTitle = UiUtils.getString(R.string.playback_speed);
                    Integer speedIcon = R.drawable.ic_playback_speed_blue;
                    PlaybackSpeedSelector speedSelector = new PlaybackSpeedSelector(playbackSpeedType);
                    // The speed label comes from the activity's static instance, not from the
                    // fragment's playbackSpeedType.
                    String currentSpeed = MainActivity.episodeFragment.playbackSpeedType.label;
                    items[2] = new ActionItem("playback_speed", speedTitle, speedIcon, speedSelector, currentSpeed, false, false, null, 224);
                    items[3] = MenuBuilder.episodeItem(episode, callback);
                    items[4] = MenuBuilder.shareItem(shareType, episode);
                    // Mask 12 leaves the two null arguments at their defaults.
                    UiUtils.showActionSheet(ag.c_2.m(items), "EpisodeDetail", null, null, 12);
                }
                return;
        }
    }
}
