package requests

import androidx.constraintlayout.widget.ConstraintLayout
import app.feed.UiUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.signup.LoginActivity

/**
 * Result of changing the address to be confirmed: on success the confirmation screen, which a
 * new code was sent for, shows the new address.
 */
class EmailRequest(private val email: String) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        val activity = LoginActivity.instance ?: return
        if (!success) {
            UiUtils.showSnackbar(activity.findViewById<ConstraintLayout>(R.id.activityLogin), UiUtils.getNetworkErrorMessage())
            return
        }
        activity.lastValue = email
        activity.onBackPressed()
    }
}
