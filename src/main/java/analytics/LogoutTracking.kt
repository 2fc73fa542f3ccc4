/*
 * Logs a "Logout" event with no properties, then sets the user properties "logged" and "debug
 * mode" to false.
 */
package analytics

import com.amplitude.api.Amplitude
import org.json.JSONObject

object LogoutTracking: ()-> Unit {
    override fun invoke() {
        Analytics.sendEvent("Logout", null)
        val props = JSONObject().apply {
            put("logged", false)
            put("debug mode", false)
        }
        Amplitude.getInstance().setUserProperties(props)
    }
}
