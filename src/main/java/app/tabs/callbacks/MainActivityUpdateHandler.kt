/*
 * Callback that calls recover() on the current MainActivity, and does nothing when none is set.
 */
package app.tabs.callbacks

import com.rallabex.android.scenes.tabpages.MainActivity

object MainActivityUpdateHandler : Function0<Unit> {
    override fun invoke() {
        MainActivity.currentActivity?.recover()
    }
}
