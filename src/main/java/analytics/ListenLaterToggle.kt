/*
 * Reacts to the result of adding an episode to listen later: a toast on success, the navigator's
 * generic error otherwise.
 */
package analytics

import app.feed.UiUtils
import app.navigation.AppNavigator
import com.rallabex.android.R

object ListenLaterToggle : (Boolean) -> Unit {

    override fun invoke(added: Boolean) {
        if (!added) {
            AppNavigator.showGenericError()
            return
        } else {
            UiUtils.showToast(
                AppNavigator.currentActivity(),
                UiUtils.getStringRes(R.string.episode_added_to_listen_later)
            )
        }
    }

}
