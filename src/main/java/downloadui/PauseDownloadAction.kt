/*
 * Invoking it calls onPause on the wrapped download control view.
 */
package downloadui

import com.rallabex.android.views.DownloadControlView

class PauseDownloadAction(val view: DownloadControlView) : () -> Unit {
    override fun invoke() {
        view.onPause()
    }
}
