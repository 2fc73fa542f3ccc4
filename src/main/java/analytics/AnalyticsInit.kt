package analytics

import com.amplitude.api.Amplitude
import com.amplitude.api.AmplitudeClient
import com.rallabex.android.foundations.RallabexApplication
import config.AppConstants

/**
 * This always returns the client with session events tracked, even when setup was skipped because
 * of a null context or a blank key.
 */
object AnalyticsInit: () -> AmplitudeClient {
    override fun invoke(): AmplitudeClient {
        // initializes the analytics client with the application context and api key; initialize
        // logs and skips a null context or a blank key
        val client = Amplitude.getInstance()
        val applicationContext = RallabexApplication.getInstance().applicationContext
        val apiKey = AppConstants.amplitudeToken
        client.initialize(applicationContext, apiKey)
        val instance = Amplitude.getInstance()
        instance.trackSessionEvents(true)
        return instance
    }
}
