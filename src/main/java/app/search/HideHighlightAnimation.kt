/*
 * Fades the row's strongBackground to transparent over 500 ms; SuggestionAdapter runs it 350 ms
 * after ShowHighlightAnimation to end the click highlight.
 */
package app.search

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.rallabex.android.R

class HideHighlightAnimation(val view: View) : () -> Unit {
    override operator fun invoke() {
        ObjectAnimator.ofFloat(view.findViewById<View>(R.id.strongBackground),"alpha",0f ).apply {
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
            start() }
    }
}
