package signin

import app.feed.UiUtils
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginFragment

/**
 * Words a failed login from the identifier check (alreadyUsed, valid, id): a known account means
 * the password was wrong, an unknown one that no account was found.
 */
class IdentifierCheckCallback(
    private val fragment: LoginFragment,
    private val loginSuccessful: Boolean
) : (Boolean?, Boolean?, String?) -> Unit {
    override fun invoke(alreadyUsed: Boolean?, valid: Boolean?, id: String?) {
        UiUtils.runOnMainThread(HideProgressRunnable(fragment))
        val identifierLayout = fragment.view?.findViewById<TextInputLayout>(R.id.identifierTextInputLayout)
        val passwordLayout = fragment.view?.findViewById<TextInputLayout>(R.id.passwordTextInputLayout)
        val layout = if (alreadyUsed == true) passwordLayout else identifierLayout
        layout?.error = when (alreadyUsed) {
            null -> UiUtils.getNetworkErrorMessage()
            true -> UiUtils.getStringRes(R.string.incorrect_password)
            false -> UiUtils.getStringRes(R.string.no_account_found)
        }
        layout?.isErrorEnabled = !loginSuccessful
    }
}
