/*
 * Builds the sleep timer choices as action items and shows them in a bottom sheet when the given
 * view is clicked, marking the option that matches the current timer setting as selected.
 */
package analytics

import android.view.View
import app.feed.AppGlobals
import app.feed.UiUtils
import app.library.ActionItem
import app.model.enums.SleepTimerOption
import com.rallabex.android.R

/**
 * The current option is fixed at construction; when it is null, no item is marked selected.
 */
class SleepTimerSelector(private val sleepTimerType: SleepTimerOption?) : (View) -> Unit {

    override fun invoke(view: View) {
        // Eight items in display order from 5 minutes to off, each taking a fixed untranslated
        // string first and a localized label second; the hour label is "1 " plus the hour string
        // rather than minutesLabel, and `===` on distinct enum constants marks at most one item.
        val txts = arrayOf(
            ActionItem(
                "5 minutes",
                AppGlobals.minutesLabel(5),
                isSelected = sleepTimerType === SleepTimerOption._5_min,
                value = SleepTimerOption._5_min
            ),
            ActionItem(
                "10 minutes",
                AppGlobals.minutesLabel(10),
                isSelected = sleepTimerType === SleepTimerOption._10_min,
                value = SleepTimerOption._10_min
            ),
            ActionItem(
                "15 minutes",
                AppGlobals.minutesLabel(15),
                isSelected = sleepTimerType === SleepTimerOption._15_min,
                value = SleepTimerOption._15_min
            ),
            ActionItem(
                "30 minutes",
                AppGlobals.minutesLabel(30),
                isSelected = sleepTimerType === SleepTimerOption._30_min,
                value = SleepTimerOption._30_min
            ),
            ActionItem(
                "45 minutes",
                AppGlobals.minutesLabel(45),
                isSelected = sleepTimerType === SleepTimerOption._45_min,
                value = SleepTimerOption._45_min
            ),
            ActionItem(
                "1 hour",
                "1 " + UiUtils.getStringRes(R.string.hour),
                isSelected = sleepTimerType === SleepTimerOption._1_hour,
                value = SleepTimerOption._1_hour
            ),
            ActionItem(
                "end_of_episode",
                UiUtils.getStringRes(R.string.end_of_episode),
                isSelected = sleepTimerType === SleepTimerOption.end_of_episode,
                value = SleepTimerOption.end_of_episode
            ),
            ActionItem(
                "off",
                UiUtils.getStringRes(R.string.off),
                isSelected = sleepTimerType === SleepTimerOption.off,
                value = SleepTimerOption.off
            )
        )
        // Spreads the array into a list in the same order, so the sheet lists the options top to
        // bottom as declared.
        UiUtils.showBottomSheet(listOf(*txts), "sleep_timerc")
    }

}
