package analytics

import android.view.View

/** Click on "resume": the given block restarts the download. */
internal class ResumeDownloadCallback(private val callback: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        callback()
    }
}
