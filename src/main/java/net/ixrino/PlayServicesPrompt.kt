package net.ixrino

import android.app.Activity
import android.app.Dialog
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/** A shown dialog asking for Google Play services, with the activity that showed it. */
class PlayServicesPrompt(val activity: Activity, val dialog: Dialog)

val Activity.playServices: PlayServices get() = PlayServices(this)

class PlayServices(private val context: Context) {
    /** True when Google Play services are installed and usable. */
    fun checkPlayServices(): Boolean =
        GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}
