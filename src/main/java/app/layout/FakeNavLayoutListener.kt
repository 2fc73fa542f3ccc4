package app.layout

import android.view.View
import android.view.ViewTreeObserver
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity

/**
 * Records the resting y of the bottom navigation in navBaseY. It is read from fakeNavView, an
 * invisible copy of the bar that stays put while the real bar slides with the player panel.
 */
class FakeNavLayoutListener(
    private val activity: MainActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val fakeNavView = activity.findViewById<View>(R.id.fakeNavView) ?: return
        activity.navBaseY = fakeNavView.y
    }
}
