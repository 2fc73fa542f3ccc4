package app.ui

import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * Static forms of the visibility helpers in ViewExtensions.kt, for Java callers and callers that
 * pass the view as an argument. Visible means VISIBLE, otherwise GONE.
 */
object ViewUtils {
    @JvmStatic fun setVisible(view: View?, visible: Boolean) = view.setVisible(visible)
    @JvmStatic fun setShown(view: View?, visible: Boolean) = view.setVisible(visible)
    @JvmStatic fun showIf(view: View?, visible: Boolean) = view.setVisible(visible)
    @JvmStatic fun setDisplayed(view: View?, visible: Boolean) = view.setVisible(visible)
    @JvmStatic fun setVisibleState(view: View?, visible: Boolean) = view.setVisible(visible)
    @JvmStatic fun showIfVisible(view: View?, visible: Boolean) = view.setVisible(visible)

    /** Selected single-line text scrolls (marquee) when it does not fit. */
    @JvmStatic fun setTextFlag(textView: TextView, selected: Boolean) {
        textView.isSelected = selected
    }

    @JvmStatic fun round(value: Float): Int = value.roundToInt()
}
