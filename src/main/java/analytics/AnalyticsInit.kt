package analytics

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.amplitude.api.Constants
import com.rallabex.android.foundations.RallabexApplication
import app.config.ApiHost
import app.config.ApiKeys

/**
 * This always returns the client with session events tracked, even when setup was skipped because
 * of a blank key.
 */
object AnalyticsInit: () -> AmplitudeClient {
    override fun invoke(): AmplitudeClient {
        // initializes the analytics client with the application context and api key
        val client = Amplitude.getInstance()
        val applicationContext = RallabexApplication.getInstance().applicationContext
        val apiKey = ApiKeys.amplitudeToken
        if (!apiKey.isNullOrBlank()) {
            client.initialize(applicationContext, apiKey)
            // events go to the same host as the app's API when that is pointed elsewhere
            client.setServerUrl(ApiHost.of(Constants.EVENT_LOG_URL))
        }
        val instance = Amplitude.getInstance()
        instance.trackSessionEvents(true)
        return instance
    }
}
