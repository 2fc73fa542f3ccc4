/*
 * Handles the playlist type selection in a dialog: position 0 means episode and any other position
 * means podcast, updating the type field's hint and the shared JSON.
 */
package app.feed

import android.view.View
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import org.json.JSONObject

class PlaylistTypeListener(val dialog: AlertDialog, val json: JSONObject) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        dialog.findViewById<TextInputLayout>(R.id.typeButton)?.hint = if (position == 0) UiUtils.getStringRes(R.string.episode_playlist) else UiUtils.getStringRes(R.string.podcast_playlist)
        json.put("type", if (position == 0) "episode" else "podcast")
    }

    /**
     * Clearing the selection leaves the hint and JSON unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) = Unit
}
