package app.playlist

import android.view.View
import app.feed.UiUtils
import app.login.BaseFragment
import app.model.enums.Visibility
import app.subscription.ui.InputWindowUtils
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.playlist.EditPlaylistFragment
import com.rallabex.android.scenes.social.user.EditProfileFragment
import com.rallabex.android.scenes.tabpages.MainActivity

/**
 * Focus on an edit screen's field. Edit profile (first name) and edit playlist kind 1
 * (description) show the field's character counter while focused; edit playlist kind 0 (privacy)
 * hides the keyboard and, on focus, opens the privacy choice.
 */
class FocusListener(private val fragment: BaseFragment, private val kind: Int = 0) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val root = fragment.view ?: return
        when {
            fragment is EditProfileFragment ->
                root.findViewById<TextInputLayout>(R.id.firstNameTextInputLayout)?.isCounterEnabled = hasFocus
            kind == 1 -> root.findViewById<TextInputLayout>(R.id.descriptionTextInputLayout)?.isCounterEnabled = hasFocus
            else -> {
                view.clearFocus()
                InputWindowUtils.hideSoftInput(view, MainActivity.currentActivity)
                if (hasFocus) UiUtils.showPlaylistPrivacyDialog { privacy ->
                    (fragment as EditPlaylistFragment).privacyType = privacy
                    root.findViewById<TextInputLayout>(R.id.privacyTextInputLayout)?.hint = UiUtils.getStringRes(
                        when (privacy) {
                            Visibility.PUBLIC -> R.string.public_
                            Visibility.PRIVATE -> R.string.private_
                            Visibility.UNLISTED -> R.string.unlisted
                        }
                    )
                }
            }
        }
    }
}
