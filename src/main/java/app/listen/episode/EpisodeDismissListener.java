/*
 * Handles two click actions on the episode screen, chosen by the mode given at construction: mode
 * 0 hides the banner and stores that it should no longer show, and any other mode navigates back.
 */
package app.listen.episode;

import android.view.View;

import com.rallabex.android.scenes.listen.episode.EpisodeFragment;

import app.feed.EncryptedUserPrefs;
import app.prefs.ListSorter;

public final class EpisodeDismissListener implements View.OnClickListener {
    public final int mode;
    public final EpisodeFragment fragment;

    public EpisodeDismissListener(EpisodeFragment episodeFragment, int i) {
        this.mode = i;
        this.fragment = episodeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.fragment.hideBanner();
                // Remember that the banner was dismissed
                EncryptedUserPrefs prefs = ListSorter.getInstance();
                // apply() writes the flag in the background, so the click returns without waiting
                // for storage.
                prefs.prefs.edit().putBoolean(prefs.showBannerKey, false).apply();
                return;
            default:
                this.fragment.navigateBack();
                return;
        }
    }
}
