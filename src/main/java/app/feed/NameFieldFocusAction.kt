/*
 * Moves focus to the dialog's name field and asks InputWindowUtils to show the soft keyboard for
 * it. If the dialog holds no such view, findViewById gives null, so no focus is requested and null
 * is passed on.
 */
package app.feed

import androidx.appcompat.app.AlertDialog
import app.subscription.ui.InputWindowUtils
import com.google.android.material.textfield.TextInputEditText
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity

class NameFieldFocusAction(private val dialog: AlertDialog) : Function0<Unit> {
    override fun invoke() {
        dialog.findViewById<TextInputEditText?>(R.id.nameEditText)?.requestFocus()
        val tv = dialog.findViewById<TextInputEditText?>(R.id.nameEditText)
        // When MainActivity has no current activity, LoginActivity.instance is used instead.
        val activity = MainActivity.currentActivity ?: LoginActivity.instance
        InputWindowUtils.showSoftInput(tv, activity)
    }
}
