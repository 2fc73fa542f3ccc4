package app.account.delete

import com.google.android.material.textfield.TextInputEditText
import com.rallabex.android.R
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import app.api.NullCheckCallbackH
import app.api.UsersApi
import app.network.NetworkHelper
import app.feed.SessionManager
import kotlin.jvm.internal.Ref
import app.subscription.ui.InputWindowUtils as ActivityUtils

// Sends the typed password with the account identifier to the users endpoint; the reply goes to
// DeleteCompletionHandler.
class PasswordCheckAction(
    private val state: Ref.BooleanRef,
    private val fragment: ConfirmAccountDeletionFragment
) : () -> Unit {

    override fun invoke() {
        // Once the shared state is marked handled, further calls do nothing.
        if (state.element) return
        ActivityUtils.hideKeyboard(MainActivity.currentActivity)
        // A missing view or field gives an empty string; whitespace is trimmed before sending.
        val password: String = (fragment.view
            ?.findViewById<TextInputEditText>(R.id.textInputEditText)?.text?.toString() ?: "").trim()
        // Nothing is sent when validation fails.
        if (fragment.validatePassword()) {
            val identifier = SessionManager.getInstance().getIdentifier()
            val onCompletion = DeleteCompletionHandler(fragment)
            // The reply goes through NullCheckCallbackH to DeleteCompletionHandler.
            NetworkHelper.postJsonWithToken(
                    1,
                    UsersApi.baseUrl + "/me",
                    identifier,
                    password,
                    callback = NullCheckCallbackH(onCompletion)
                )
        }
    }
}

// Flag shared with the action; while it is set the action does nothing.
class PasswordCheckState(var handled: Boolean = false)
