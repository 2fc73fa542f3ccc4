package app.media

import app.feed.UiUtils.runInBackground
import app.library.Episode
import kotlin.jvm.internal.Ref

internal class EnqueueDownloadTask(
    private val state: Ref.BooleanRef,
    private val tracker: DownloadTracker,
    private val episode: Episode
) : Function0<Unit> {

    /**
     * When several tasks share one BooleanRef, only the first invocation starts a download.
     */
    override fun invoke() {
            // The shared flag makes sure the download is started only once
            if (!state.element) {
                state.element = true
                runInBackground(StartDownloadTask(episode))
            }
        }
}
