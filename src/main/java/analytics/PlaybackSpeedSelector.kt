/*
 * Click handler that opens an action sheet of seven playback speeds, from 0.5x to 3x, with the
 * current speed marked as selected.
 */
package analytics

import android.view.View
import app.feed.UiUtils
import app.library.ActionItem
import com.rallabex.android.R
import app.model.enums.PlaybackSpeed
import kotlin.jvm.internal.Lambda

internal class PlaybackSpeedSelector(speedType: PlaybackSpeed) : Lambda<Unit>(1), (View) -> Unit {
  private val speedType = speedType;


  override fun invoke(p1: View) {
    // Each item carries a key, a label and a PlaybackSpeed value, and only the normal speed uses a
    // localized label. The sheet is tagged playback_speed. For example, a current speed of _1_5
    // marks only the 1.5x item as selected.
    UiUtils.showActionSheet(listOf(
      ActionItem("0.5x", "0.5x", isSelected = (speedType == PlaybackSpeed._0_5), value = PlaybackSpeed._0_5),
      ActionItem("0.75x", "0.75x", isSelected = (speedType == PlaybackSpeed._0_75), value = PlaybackSpeed._0_75),
      ActionItem("normal", UiUtils.getStringRes(R.string.normal), isSelected = (speedType == PlaybackSpeed._1), value = PlaybackSpeed._1),
      ActionItem("1.25x", "1.25x", isSelected = (speedType == PlaybackSpeed._1_25), value = PlaybackSpeed._1_25),
      ActionItem("1.5x", "1.5x", isSelected = (speedType == PlaybackSpeed._1_5), value = PlaybackSpeed._1_5),
      ActionItem("2x", "2x", isSelected = (speedType == PlaybackSpeed._2), value = PlaybackSpeed._2),
      ActionItem("3x", "3x", isSelected = (speedType == PlaybackSpeed._3), value = PlaybackSpeed._3)
      ), "playback_speed")
  }
}
