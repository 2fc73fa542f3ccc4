package scroll

import androidx.core.widget.NestedScrollView
import app.login.BaseActivity
import app.subscription.ui.InputWindowUtils

/**
 * Scrolling a screen's content closes the soft keyboard (Explore, search suggestions).
 */
object ScrollChangeListener : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (scrollY != oldScrollY) InputWindowUtils.hideKeyboard(v.context as? BaseActivity)
    }
}
