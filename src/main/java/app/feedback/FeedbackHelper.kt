package app.feedback

import android.view.HapticFeedbackConstants
import app.navigation.AppNavigator

/** A short haptic tap on the current screen, confirming the user's action. */
object FeedbackHelper {
    @JvmStatic fun perform() {
        AppNavigator.currentActivity()?.window?.decorView?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}
