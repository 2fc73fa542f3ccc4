/*
 * Sleep timer choices in minutes. Both end_of_episode and off hold 0, so the minutes value alone
 * cannot tell them apart.
 */
package app.model.enums

import app.model.user.OptionItem

enum class SleepTimerOption(val minutes: Int) : OptionItem {
    _5_min(5), _10_min(10), _15_min(15), _30_min(30), _45_min(45), _1_hour(60), end_of_episode(0), off(0);
}
