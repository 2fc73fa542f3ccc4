package app.tabs.callbacks

import app.functional.Function0
import com.rallabex.android.scenes.tabpages.MainActivity

/**
 * Does nothing when MainActivity.currentActivity is null.
 */
object MainActivityUpdateHandler : Function0<Unit> {
    override fun invoke() {
        MainActivity.currentActivity?.recover()
    }
}
