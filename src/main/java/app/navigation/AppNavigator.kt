package app.navigation

import android.app.Activity
import android.content.Intent
import android.view.View
import app.feed.SessionManager
import app.feed.UiUtils
import app.login.BaseActivity
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity

/**
 * App-wide navigation and error messages. Screens open through the current MainActivity; messages
 * show as a snackbar on the current activity's root layout.
 */
object AppNavigator {
    @JvmStatic fun getInstance(): AppNavigator = this

    /** The activity in front: the last resumed BaseActivity that is not finishing, else the main activity. */
    @JvmStatic fun currentActivity(): Activity? =
        BaseActivity.current?.takeUnless { it.isFinishing } ?: MainActivity.currentActivity

    private fun showMessage(textId: Int) {
        val activity = currentActivity() ?: return
        val root = activity.findViewById<View>(R.id.activityMain) ?: activity.findViewById(R.id.activityLogin)
            ?: activity.findViewById(android.R.id.content)
        UiUtils.showSnackbar(root, UiUtils.getStringRes(textId))
    }

    @JvmStatic fun showError() = showMessage(R.string.something_went_wrong)
    @JvmStatic fun onError() = showError()
    @JvmStatic fun showGenericError() = showError()
    @JvmStatic fun onRequestFailed() = showError()
    @JvmStatic fun showNoConnection() = showMessage(R.string.no_connection)
    @JvmStatic fun showNoNetworkError() = showNoConnection()
    @JvmStatic fun showSpeechUnavailable() = showMessage(R.string.speech_unavailable)
    @JvmStatic fun showPermissionDenied() = showMessage(R.string.permission_denied)

    /** The login screen, replacing the main screen. */
    @JvmStatic fun openLoginScreen() = MainActivity.openLoginScreen()
    @JvmStatic fun openLogin() = openLoginScreen()

    /** Clears the signed-in user and opens the login screen. */
    @JvmStatic fun logout() = SessionManager.logoutAndNavigate()

    /** Starts the app again from its launch screen, dropping every open screen. */
    @JvmStatic fun goToStart() {
        val activity = currentActivity() ?: return
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    @JvmStatic fun navigateBack() {
        currentActivity()?.onBackPressed()
    }

    @JvmStatic fun navigateToDownloads() = MainActivity.openDownloads()
}
