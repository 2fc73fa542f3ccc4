/*
 * Click handler that shows a titled confirmation dialog built from the turn_off_all_from and
 * recommended_episodes_podcasts strings, with OK and Cancel buttons, passing
 * TurnOffAllConfirmClick and null as its callbacks.
 */
package analytics

import android.view.View
import com.rallabex.android.R
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.showTitledAlertDialog

object TurnOffAllClick : (View) -> Unit {
    override fun invoke(view: View) {
        showTitledAlertDialog("turn_off_all_from", getStringRes(R.string.turn_off_all_from) +
            " ${getStringRes(R.string.recommended_episodes_podcasts)}",
            getStringRes(R.string.ok), getStringRes(R.string.cancel), TurnOffAllConfirmClick, null)
    }
}
