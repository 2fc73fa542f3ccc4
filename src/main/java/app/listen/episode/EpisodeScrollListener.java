/*
 * Forwards every scroll change of the view tree it is registered on to the episode fragment's
 * header handler, keeping no state of its own.
 */
package app.listen.episode;

import android.view.ViewTreeObserver;

import com.rallabex.android.scenes.listen.episode.EpisodeFragment;

public final class EpisodeScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    public final EpisodeFragment fragment;

    public EpisodeScrollListener(EpisodeFragment episodeFragment) {
        this.fragment = episodeFragment;
    }

    @Override // android.view.ViewTreeObserver.OnScrollChangedListener
    public final void onScrollChanged() {
        this.fragment.onHeaderScrolled();
    }
}
