package app.player.tabs

import android.view.View
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.sothree.slidinguppanel.SlidingUpPanelLayout

// A tap on the collapsed player panel opens the full player.
class PanelClickListener(
    private val activity: MainActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val panel = activity.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout) ?: return
        if (panel.panelState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            panel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        }
    }
}
