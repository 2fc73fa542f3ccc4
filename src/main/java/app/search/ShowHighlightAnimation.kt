/*
 * Makes the row's strongBackground fully opaque in 10 ms, almost at once; HideHighlightAnimation
 * later fades it back out.
 */
package app.search

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.rallabex.android.R

class ShowHighlightAnimation(val view: View) : () -> Unit {
    override operator fun invoke() {
        ObjectAnimator.ofFloat(view.findViewById<View>(R.id.strongBackground),"alpha",1f ).apply {
            duration = 10
            interpolator = AccelerateDecelerateInterpolator()
            start() }
    }
}
