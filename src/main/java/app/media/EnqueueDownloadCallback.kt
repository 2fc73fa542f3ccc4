package app.media

import app.feed.UiUtils.runInBackground
import app.library.Episode
import kotlin.jvm.internal.Ref

internal class EnqueueDownloadCallback(
    private val state: Ref.BooleanRef,
    private val episode: Episode,
    private val tracker: DownloadTracker
) : Function1<Episode?, Unit> {

    /**
     * When several callbacks share one BooleanRef, only the first invocation starts a download.
     */
    override fun invoke(episode: Episode?) {
        // The shared flag makes sure the download is started only once
        if (!state.element) {
            state.element = true
            // A null argument falls back to the episode given at construction.
            runInBackground(StartDownloadTask(episode ?: this.episode))
        }
    }
}
