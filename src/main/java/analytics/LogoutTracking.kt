package analytics

import b2.a_2
import org.json.JSONObject

object LogoutTracking: ()-> Unit {
    override fun invoke() {
        // The Logout event is sent first, before the user properties are changed to logged false.
        Analytics.sendEvent("Logout", null)
        val props = JSONObject().apply {
            put("logged", false)
            put("debug mode", false)
        }
        a_2.a().r(props)
    }
}
