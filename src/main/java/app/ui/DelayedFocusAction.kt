package app.ui

import app.login.BaseActivity
import app.navigation.AppNavigator
import app.subscription.ui.InputWindowUtils

/** Shows the soft keyboard for the view that has focus in the activity in front. */
object DelayedFocusAction : () -> Unit {
    override fun invoke() = InputWindowUtils.showKeyboard(AppNavigator.currentActivity() as? BaseActivity)
}
