package analytics

import com.amplitude.api.Amplitude
import org.json.JSONObject
import app.model.user.User
import java.util.Date
import java.util.TimeZone

class IdentifyUser(private val userInfo: User) : () -> Unit {
    override fun invoke() {
        val client = Amplitude.getInstance()
        // sets the user id on the analytics client
        val userId = userInfo.id
        client.setUserId(userId)
        // Inside its own initializer, the local JSONObject is not yet in scope, so userInfo below
        // still refers to the User property.
        val userInfo = JSONObject().apply {
            put("email", userInfo.emailAddress)
            put("phone", userInfo.phoneNumber)
            put("username", userInfo.identifier)
            // This is Date.toString(), in the device time zone and a fixed default format.
            put("last login", Date().toString())
            put("logged", true)
            put("loginType", userInfo.loginType)
            put("debug mode", false)
            put("time zone", TimeZone.getDefault().toString())
        }
        client.setUserProperties(userInfo)
        // The trackers send their totals on identify objects of their own, so this shared one holds none.
        Analytics.sendIdentify(Analytics.identify)
    }
}
