/*
 * Reacts to a dialog button press in one of three ways, chosen by which constructor built the
 * listener. It can queue a delayed sync on the listen-later list with an undo snackbar, log a
 * cancelled search-filter dialog and refresh its icon, or save a chosen theme, stop playback and
 * schedule a UI update.
 */
package app.items;

import android.content.DialogInterface;
import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.scenes.listen.library.ListenLaterFragment;
import com.rallabex.android.scenes.listen.search.SearchFragment;
import com.rallabex.android.scenes.tabpages.MainActivity;

import analytics.Analytics;
import app.feed.EncryptedUserPrefs;
import app.feed.UiUtils;
import app.tabs.callbacks.MainActivityUpdateHandler;
import kotlin.jvm.internal.Ref;
import app.listeners.ClickDispatcher;
import app.prefs.ListSorter;
import app.model.enums.SnackbarDuration;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * Holds the object that the branch for kind casts to. That is a ListenLaterFragment for 0, a
     * SearchFragment for 1 and an IntRef for 2. Each constructor sets both fields together, so the
     * cast always matches.
     */
    public final Object target;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                ListenLaterFragment fragment = (ListenLaterFragment) this.target;
                // Shared between the delayed action and the undo button of the snackbar
                Ref.BooleanRef holder = new Ref.BooleanRef();
                SnackbarDuration duration = SnackbarDuration.SNACKBAR;
                // The action is queued 3000 ms ahead before the snackbar is shown. It and the undo
                // listener hold the same BooleanRef instance, so each can see what the other set.
                UiUtils.runDelayed(3000L, new ListenLaterSyncAction(holder, fragment));
                View view = fragment.requireView();
                ClickDispatcher undoListener = new ClickDispatcher(holder);
                UiUtils.showSnackbar(view, UiUtils.getStringRes(R.string.selection_removed), UiUtils.getStringRes(R.string.undo), undoListener);
                return;
            }
            case 1: {
                SearchFragment fragment = (SearchFragment) this.target;
                Analytics.tracker.trackItemEvent("Search Filters", "Cancel");
                fragment.updateTuneIcon();
                return;
            }
            // Reached only through the theme-selection constructor, which sets kind 2.
            default: {
                Ref.IntRef themeSelection = (Ref.IntRef) this.target;
                // Save the chosen theme
                EncryptedUserPrefs prefs = ListSorter.getInstance();
                // The IntRef's element is read at click time, so whatever the dialog last wrote
                // into it is the value stored.
                int value = themeSelection.element;
                prefs.prefs.edit().putInt(prefs.themeKey, value).apply();
                MainActivity.Navigator navigator = MainActivity.navigator;
                EpisodeFragment episodeFragment = MainActivity.episodeFragment;
                // Playback stops only when both an episode fragment and its player exist. If
                // either is null, this step is skipped.
                if (episodeFragment != null) {
                    SimpleExoPlayer player = episodeFragment.getPlayer();
                    if (player != null) {
                        player.stop(false);
                    }
                }
                // The update handler runs 500 ms later, after the theme has already been saved and
                // playback stopped.
                UiUtils.runDelayed(500L, MainActivityUpdateHandler.INSTANCE);
                return;
            }
        }
    }

    public DialogClickListener(ListenLaterFragment listenLaterFragment) {
        this.kind = 0;
        this.target = listenLaterFragment;
    }

    public DialogClickListener(SearchFragment searchFragment) {
        this.kind = 1;
        this.target = searchFragment;
    }

    public DialogClickListener(Ref.IntRef themeSelection) {
        this.kind = 2;
        this.target = themeSelection;
    }
}
