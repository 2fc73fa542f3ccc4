/*
 * Watches some other field. Whenever its text changes, it empties the dialog's privacy field and
 * drops that field's focus, so any privacy value must be entered again after the edit. If the
 * dialog has no privacy field, the safe calls skip both steps. The before and after hooks do
 * nothing.
 */
package app.feed

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.rallabex.android.R

class PrivacyFieldResetWatcher(private val dialog: AlertDialog) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        dialog.findViewById<TextInputEditText?>(R.id.privacyEditText)?.text?.clear()
        dialog.findViewById<TextInputEditText?>(R.id.privacyEditText)?.clearFocus()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
