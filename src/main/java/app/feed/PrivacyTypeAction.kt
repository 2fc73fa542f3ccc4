/*
 * Applies a chosen visibility by storing its label under "privacy" in the JSON and refreshing the
 * dialog's privacy field icon and hint.
 */
package app.feed

import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import app.model.enums.Visibility
import org.json.JSONObject

class PrivacyTypeAction(val json: JSONObject, val dialog: AlertDialog) : (Visibility) -> Unit {
    override fun invoke(visibility: Visibility) {
        json.put("privacy", visibility.label)
        UiUtils.setPrivacyIconAndHint(dialog.findViewById<TextInputLayout>(R.id.privacyButton), visibility)
    }
}
