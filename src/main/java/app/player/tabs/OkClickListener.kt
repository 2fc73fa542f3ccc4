package app.player.tabs

import android.content.DialogInterface

// The alert's only button closes it.
object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
