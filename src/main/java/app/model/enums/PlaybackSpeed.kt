/*
 * Pairs each speed multiplier with a display label. Only 1.0 gets its label from
 * UiUtils.getStringRes, and that value is read once, when the enum class initializes.
 */
package app.model.enums

import app.feed.UiUtils
import app.model.user.OptionItem
import com.rallabex.android.R

enum class PlaybackSpeed(val speed: Double, val label: String) : OptionItem {
    _0_5(0.5, "0.5x"),
    _0_75(0.75, "0.75x"),
    _1(1.0, UiUtils.getStringRes(R.string.normal)),
    _1_25(1.25, "1.25x"),
    _1_5(1.5, "1.5x"),
    _2(2.0, "2x"),
    _3(3.0, "3x")
}
