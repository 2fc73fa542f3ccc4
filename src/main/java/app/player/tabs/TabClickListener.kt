package app.player.tabs

import android.view.View
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.RetryView
import com.rallabex.android.views.SettingsOptionView

/**
 * The switch of a settings row reports the state it was toggled to; a retry view's call to action
 * opens the downloads when some exist, and retries otherwise.
 */
class TabClickListener(private val target: View) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (target) {
            is SettingsOptionView -> target.onSwitchChanged?.invoke(target.findViewById<SwitchMaterial>(R.id.optionSwitch).isChecked)
            is RetryView -> if (target.haveDownloads) MainActivity.openDownloads() else target.onRetry?.invoke()
        }
    }
}
