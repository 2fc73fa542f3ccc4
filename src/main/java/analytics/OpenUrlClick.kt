package analytics

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.MainActivity

class OpenUrlClick(private val url: String) : (View) -> Unit {
    override fun invoke(view: View) {
        // Uses the main activity if there is one, otherwise the login activity. If neither exists,
        // nothing opens.
        val activity: Activity? = MainActivity.currentActivity ?: LoginActivity.instance
        if (activity != null) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(if (url.startsWith("http://") || url.startsWith("https://")) url else "http://$url")))
        }
    }
}
