/*
 * Click handler: any click makes the control view refresh its episode state.
 */
package downloadui

import android.view.View
import com.rallabex.android.views.DownloadControlView

class DownloadViewClickListener(val view: DownloadControlView) : (View) -> Unit {
    override fun invoke(it: View) {
        view.refreshEpisodeState()
    }
}
