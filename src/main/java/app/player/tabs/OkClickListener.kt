package app.player.tabs

import android.content.DialogInterface

// Closes the playback error alert.
object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
