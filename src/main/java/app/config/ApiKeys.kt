/*
 * Holds three keys, each read once from a new Secrets instance when the companion loads.
 */
package app.config

import com.rallabex.android.Secrets

class ApiKeys {
    companion object {
        var trailingKey = Secrets().getTRAILING_KEY("com.rallabex.android")
        var amplitudeToken = Secrets().getAMPLITUDE_TOKEN("com.rallabex.android")
        var accessToken = Secrets().getACCESS_TOKEN("com.rallabex.android")
    }
}
