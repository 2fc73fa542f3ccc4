/*
 * Posts ScrollListTask to the main thread; SuggestionAdapter schedules this 50 ms after a click.
 */
package app.search

import app.feed.UiUtils

class ScheduleScrollTask(val holder: SuggestionAdapter) : () -> Unit {

    override operator fun invoke() {


        UiUtils.runOnMainThread(ScrollListTask(holder))
    }
}
