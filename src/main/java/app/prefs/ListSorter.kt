/*
 * Reaches app-wide services through RallabexApplication.instance: its stored preferences and the
 * current network.
 */
package app.prefs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.feed.EncryptedUserPrefs
import com.rallabex.android.foundations.RallabexApplication

/**
 * The one accessor for the preferences that RallabexApplication creates.
 */
object ListSorter {
    @JvmStatic
    fun getInstance(): EncryptedUserPrefs = RallabexApplication.instance.preferences

    /**
     * Null when no network is active; the system service lookup is cast to ConnectivityManager.
     */
    @JvmStatic
    fun activeNetworkInfo(): NetworkInfo? =
        (RallabexApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
}
