package app.feed

import android.view.View

/** Turns the view to the given angle in degrees, animated. */
class RotationAnimator(private val view: View, private val angle: Float) : () -> Unit {
    override fun invoke() {
        view.animate().rotation(angle).start()
    }
}
