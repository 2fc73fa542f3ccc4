/*
 * Shares four ready-made click listeners. Each tap runs the one navigation call picked by the
 * listener's private kind number, and any kind other than 0, 1 or 2 opens the login screen.
 */
package app.listeners

import android.view.View
import app.navigation.AppNavigator
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity

/** One listener per kind: back, the email login form, the privacy settings, or the login screen. */
class BackButtonClickListener private constructor(private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> AppNavigator.navigateBack()
            1 -> LoginActivity.navigateTo(R.id.action_global_loginFragment)
            2 -> MainActivity.navigate(R.id.action_global_managePrivacyFragment, null)
            else -> AppNavigator.openLoginScreen()
        }
    }

    /**
     * The constructor is private, so only these four instances exist, and one listener can be set
     * on many buttons.
     */
    companion object {
        @JvmField val BACK = BackButtonClickListener(0)
        @JvmField val EMAIL_BUTTON = BackButtonClickListener(1)
        @JvmField val PRIVACY = BackButtonClickListener(2)
        @JvmField val LOGIN = BackButtonClickListener(3)
    }
}
