package signin

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.appcompat.widget.LinearLayoutCompat
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginFragment
import app.ui.ViewUtils

/**
 * Shows the spacer under the login fields while the soft keyboard is open, so the fields can be
 * scrolled above it. lastOffset keeps the last keyboard height seen.
 */
class GlobalLayoutListener(private val fragment: LoginFragment) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val root = fragment.view ?: return
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        val screenHeight = root.rootView.height
        val keyboardHeight = (screenHeight - visible.bottom).toFloat()
        if (keyboardHeight == fragment.lastOffset) return
        fragment.lastOffset = keyboardHeight
        root.findViewById<LinearLayoutCompat>(R.id.textInputLayoutPadding)?.let {
            ViewUtils.setVisibleState(it, keyboardHeight > screenHeight * 0.15f)
        }
    }
}
