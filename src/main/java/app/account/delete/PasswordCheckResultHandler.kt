/*
 * Takes the outcome of a password check and updates the confirm-deletion screen. Both error fields
 * are set from the same null test, so a valid password clears an earlier error. Only on success is
 * the keyboard hidden and the delete confirmation alert shown, with DialogClickHandler receiving
 * its clicks.
 */
package app.account.delete

import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.DialogClickHandler
import app.feed.UiUtils
import app.model.user.User
import app.subscription.ui.InputWindowUtils as ActivityUtils

// Password check result. A user means the password was valid and the delete-account confirm
// dialog opens; no user paints the "invalid password" error on the password field.
class PasswordCheckResultHandler(
    fragment: ConfirmAccountDeletionFragment
) : (User?) -> Unit {

    private val fragment = fragment

    override fun invoke(user: User?) {
        val view = fragment.view
        run {
            // A missing view or layout makes both updates do nothing.
            val layout = view?.findViewById<TextInputLayout>(R.id.textInputLayout)
            layout?.isErrorEnabled = user == null
            layout?.error = if (user == null) UiUtils.getStringRes(R.string.password_invalid) else null
        }
        if (user != null) {
            ActivityUtils.hideKeyboard(MainActivity.currentActivity)
            val clickHandler = DialogClickHandler(fragment)
            // The texts go in order: title, message, cancel label, delete label.
            UiUtils.showAlertDialog(
                "delete_your_account",
                UiUtils.getStringRes(R.string.delete_your_account),
                UiUtils.getStringRes(R.string.delete_account_description),
                UiUtils.getStringRes(R.string.cancel),
                UiUtils.getStringRes(R.string.delete),
                null,
                clickHandler
            )
        }
    }
}
