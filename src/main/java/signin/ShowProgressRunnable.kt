/*
 * Opens a non-cancelable login progress dialog and records it on the fragment for
 * HideProgressRunnable to close.
 */
package signin

import android.app.ProgressDialog
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginFragment

/**
 * Shows a blocking progress dialog while the login request runs.
 */
class ShowProgressRunnable(private val fragment: LoginFragment) : () -> Unit {
    override fun invoke() {
        val context = fragment.context ?: return
        fragment.isProcessing = true
        // Any dialog still open is dismissed first, so only one stays on screen.
        fragment.progressDialog?.dismiss()
        fragment.progressDialog = ProgressDialog.show(context, null, context.getString(R.string.logging_in), true, false)
    }
}
