package signin

import com.rallabex.android.scenes.signup.LoginFragment

/**
 * Closes the dialog opened by ShowProgressRunnable once the login attempt has an answer.
 */
class HideProgressRunnable(private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        fragment.isProcessing = false
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = null
    }
}
