/*
 * Handles two click actions on the episode screen, chosen by mode: mode 0 runs the retry callback
 * stored on the fragment's retry view, and any other mode navigates back.
 */
package app.listen.episode;

import android.view.View;

import com.rallabex.android.R;
import com.rallabex.android.scenes.listen.episode.EpisodeFragment;
import com.rallabex.android.views.RetryView;

public final class EpisodeRetryListener implements View.OnClickListener {
    public final int mode;
    public final EpisodeFragment fragment;

    /**
     * The mode is fixed at construction, so one class serves both buttons.
     */
    public EpisodeRetryListener(EpisodeFragment episodeFragment, int i) {
        this.mode = i;
        this.fragment = episodeFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                View root = this.fragment.getView();
                kotlin.jvm.functions.Function0<kotlin.Unit> onRetry = ((RetryView) (root == null ? null : root.findViewById(R.id.retryView)))
                        .getOnRetry();
                // If no callback is set on the retry view, the click does nothing.
                if (onRetry != null) {
                    onRetry.invoke();
                }
                return;
            default:
                this.fragment.navigateBack();
                return;
        }
    }
}
