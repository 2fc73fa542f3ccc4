package app.playlist

import android.view.View
import androidx.fragment.app.Fragment
import app.feed.UiUtils
import app.login.BaseActivity
import app.subscription.ui.InputWindowUtils
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment

/**
 * Focus on an edit screen's field. Kind 0 (playlist privacy) opens the privacy choice on focus;
 * kind 1 (playlist description) and the default (profile first name) show the counter while
 * focused.
 */
class FocusListener(private val fragment: Fragment, private val kind: Int = 2) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val root = fragment.view ?: return
        when (kind) {
            0 -> if (hasFocus) {
                InputWindowUtils.hideSoftInput(view, fragment.activity as? BaseActivity)
                UiUtils.showPlaylistPrivacyDialog { visibility ->
                    (fragment as EditPlaylistFragment).privacyType = visibility
                    UiUtils.setPrivacyIconAndHint(root.findViewById(R.id.privacyTextInputLayout), visibility)
                }
            }
            1 -> root.findViewById<TextInputLayout>(R.id.descriptionTextInputLayout)?.isCounterEnabled = hasFocus
            else -> root.findViewById<TextInputLayout>(R.id.firstNameTextInputLayout)?.isCounterEnabled = hasFocus
        }
    }
}
