/*
 * Keeps the "name" field of a shared JSON object in step with an edit field. On each text change
 * it writes the current text into the object, then has UiUtils.validatePlaylistName check the
 * dialog against it. The before and after hooks do nothing.
 */
package app.feed

import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject

class NameEditWatcher(private val json: JSONObject, private val dialog: AlertDialog) : TextWatcher {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        json.put("name", s)
        UiUtils.validatePlaylistName(dialog, json)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
