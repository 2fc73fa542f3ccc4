package app.player.tabs

import android.view.View
import com.rallabex.android.views.DownloadControlView

// A tap on a download control opens its download options.
class DownloadOptionsClickListener(private val control: DownloadControlView) : View.OnClickListener {
    override fun onClick(view: View?) {
        control.showDownloadOptions()
    }
}
