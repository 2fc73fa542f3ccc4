/*
 * Base class for the app's bottom sheets. When a sheet creates its dialog, it sends an analytics
 * event named after its class, carrying the current fragment's screen name and device info, and
 * adds one to a per-sheet total on the user profile. Constructing a sheet dismisses the last
 * constructed one and takes its place in the shared current field. onDestroy clears that field
 * only if it still points at the destroyed sheet.
 */
package app.playlist.sheet

import com.amplitude.api.Identify
import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import analytics.Analytics
import app.login.BaseFragment
import org.json.JSONObject

open class BaseBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val phoneDialog = BottomSheetDialog(requireContext(), theme)
        val behavior = phoneDialog.behavior
        // Shape animations are turned off on the behavior before the dialog is returned.
        behavior.disableShapeAnimations()

        var dialogName = javaClass.kotlin.simpleName

        if (dialogName == null) {
            dialogName = ""
        }

        val fragments = BaseFragment.getCurrentFragment()
        var fragmentName = ""
        if (fragments != null) {
            fragmentName = fragments.screenName
        }

        // Names shorter than two characters after trimming whitespace and control characters send
        // no analytics. This includes the empty name used when simpleName is null.
        if (dialogName.trim { it <= ' ' }.length >= 2) {

            val mp = JSONObject()
            val name = fragmentName.trim { it <= ' ' }
            mp.put("fragmentName", name)
            Analytics.addDeviceInfo(mp)

            mp.put("bottomSheetName", dialogName)
            Analytics.sendEvent(dialogName, mp)
            val identify = Identify()
            // Adds 1 to a user property named "Total " plus the sheet's class name, so each sheet
            // type keeps its own count.
            identify.add("Total $dialogName", 1)
            Analytics.sendIdentify(identify)
        }

        return phoneDialog
    }

    // Only one bottom sheet is shown at a time: a new one dismisses the previous one.
    init {
        current?.dismiss()
        current = this
    }

    override fun onDestroy() {
        super.onDestroy()
        // A newer sheet may already have replaced current. Clearing it unconditionally would drop
        // the reference to that newer sheet.
        if (current === this) {
            current = null
        }
    }

    companion object {
        /**
         * Holds the last constructed sheet; it is cleared when that sheet is destroyed.
         */
        @JvmField
        var current: BaseBottomSheet? = null
    }
}
