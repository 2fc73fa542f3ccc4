/*
 * Turns the boolean reply of the deletion request into screen and session effects. A false reply
 * only touches the fragment's password layout. A true reply starts the Google sign-out on one live
 * activity and then ends the session at once, without waiting for the sign-out to finish.
 */
package app.account.delete

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.episode.CarModeActivity
import com.rallabex.android.scenes.onboarding.PickTopicsActivity
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.SessionManager
import app.feed.UiUtils
import app.login.BaseActivity
import app.feed.ResultCompletionListener

// Handles the account deletion reply: on failure the error is shown on the password field,
// on success the Google sign-in client task runs on the first live activity and the session ends.
class DeleteCompletionHandler(
    private val fragment: ConfirmAccountDeletionFragment
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (!success) {
            // With no fragment view, the error is dropped and nothing else happens.
            val layout = fragment.view
                ?.findViewById<TextInputLayout>(R.id.textInputLayout)
            layout?.error = UiUtils.getNetworkErrorMessage()
            return
        }
        val onCompletion: () -> Unit = DeleteCompletionNoop
        // The order of the elvis chain sets the priority: the main screen comes first and car mode
        // last.
        val activity: BaseActivity? = MainActivity.currentActivity
            ?: LoginActivity.instance
            ?: PickTopicsActivity.instance
            ?: CarModeActivity.activeInstance
        activity?.let {
            // The listener is scoped to the activity, so it is removed if that activity stops.
            GoogleSignIn.getClient(
                    it,
                    GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build()
                )
                .signOut()
                .addOnCompleteListener(it, ResultCompletionListener(onCompletion) as OnCompleteListener<Void>)
        }
        // Runs even when no activity was found.
        SessionManager.logoutAndNavigate()
    }
}
