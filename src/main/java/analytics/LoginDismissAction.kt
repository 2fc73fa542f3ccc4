/*
 * Resets the login screen's fields if one exists, then logs out and navigates through
 * SessionManager.
 */
package analytics

import android.view.View
import app.feed.SessionManager
import com.rallabex.android.scenes.signup.LoginActivity

object LoginDismissAction : (View) -> Unit {
    override fun invoke(v: View) {
        LoginActivity.instance?.resetFields()
        SessionManager.logoutAndNavigate()
    }
}
