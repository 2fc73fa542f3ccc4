package analytics

import android.util.Log
import b2.a_2
import b2.b_2
import b2.d_2
import b2.j_2
import b2.o_2
import com.rallabex.android.foundations.RallabexApplication
import config.AppConstants

/**
 * This always returns the client with A set to true, even when setup was skipped because of a null
 * context or a blank key.
 */
object AnalyticsInit: () -> d_2 {
    override fun invoke(): d_2 {
        // initializes the analytics client with the application context and api key
        val client = a_2.a()
        val applicationContext = RallabexApplication.getInstance().applicationContext
        val apiKey = AppConstants.amplitudeToken
        // Holding the client's lock keeps concurrent initialization from interleaving the field
        // writes below.
        synchronized(client) {
            if (applicationContext == null) {
                Log.e("b2.d", "Argument context cannot be null in initialize()")
            } else if (o_2.d(apiKey)) {
                Log.e("b2.d", "Argument apiKey cannot be null or blank in initialize()")
            } else {
                val context = applicationContext.applicationContext
                client.a = context
                client.d = apiKey
                client.c = j_2.O(context, client.e)
                client.l = if (o_2.d(null)) "Android" else null
                client.m(b_2(client, applicationContext, null, client))
            }
        }
        val instance = a_2.a()
        instance.A = true
        return instance
    }
}
