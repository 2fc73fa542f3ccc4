package app.listeners

import android.view.View
import app.login.BaseActivity
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity

/**
 * INSTANCE goes back on the current screen; EMAIL_BUTTON opens the e-mail login form.
 */
class BackButtonClickListener private constructor(private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) LoginActivity.navigateTo(R.id.action_global_loginFragment)
        else BaseActivity.current?.onBackPressed()
    }

    companion object {
        @JvmField val INSTANCE = BackButtonClickListener(0)
        @JvmField val EMAIL_BUTTON = BackButtonClickListener(1)
    }
}
