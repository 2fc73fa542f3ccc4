package app.feed

import android.view.View

class RotationAnimator(private val view: View, private val rotation: Float) : () -> Unit {
    override operator fun invoke() {
        // The tag keeps the target rotation, as SuggestionAdapter's bind resets it.
        view.tag = rotation
        view.animate().rotation(rotation).setDuration(300).start()
    }
}
