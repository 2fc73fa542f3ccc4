/*
 * Receives four nullable notification flags and applies only the second and fourth to switches on
 * the manage notifications screen; the first and third are ignored.
 */
package app.social.users

import app.feed.UiUtils
import com.google.android.material.switchmaterial.SwitchMaterial
import com.rallabex.android.R
import com.rallabex.android.scenes.social.user.ManageNotificationsFragment
import com.rallabex.android.views.SettingsOptionView

class NotificationSettingsCallback(private val fragment: ManageNotificationsFragment) : Function4<Boolean?, Boolean?, Boolean?, Boolean?, Unit> {
    override fun invoke(value1: Boolean?, recommendedEnabled: Boolean?, value3: Boolean?, productUpdatesEnabled: Boolean?) {

        UiUtils.runCatchingOrNull(object : Function0<Unit> {
            override fun invoke() {
                // A null flag checks the switch; if the fragment has no view, no switch changes.
                fragment.view?.findViewById<SettingsOptionView>(R.id.recommendedEpisodesAndPodcastsOption)?.findViewById<SwitchMaterial>(R.id.optionSwitch)?.setChecked(recommendedEnabled ?: true)
                fragment.view?.findViewById<SettingsOptionView>(R.id.productUpdatesOption)?.findViewById<SwitchMaterial>(R.id.optionSwitch)?.setChecked(productUpdatesEnabled ?: true)
            }

        })
    }

}
