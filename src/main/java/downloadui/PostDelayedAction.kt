/*
 * Hands UiUtils.runDelayed a delay of 1000 and the do-nothing NoOpAction.
 */
package downloadui

import app.feed.UiUtils

object PostDelayedAction : () -> Unit {
    override fun invoke() {
        UiUtils.runDelayed(1000L, NoOpAction)
    }
}
