/*
 * Copies a given string to the system clipboard as plain text after dismissing any open bottom
 * sheet, then confirms with a snackbar on the current fragment's view.
 */
package analytics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.feed.UiUtils
import app.login.BaseFragment
import app.playlist.sheet.BaseBottomSheet
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication

class CopyToClipboardAction(private val text: String) : () -> Unit {
    override fun invoke() {
        BaseBottomSheet.current?.dismiss()
        val clipboard = RallabexApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
        // Throws if no fragment is current, though by then the clip has already been set.
        UiUtils.showSnackbar(BaseFragment.currentFragment!!.requireView(), UiUtils.getStringRes(R.string.link_copied_to_clipboard))
    }
}
