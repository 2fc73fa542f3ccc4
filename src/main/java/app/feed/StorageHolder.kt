/*
 * Holds the app-wide SharedPreferences file "storage", opened in private mode from the application
 * instance whenever a StorageHolder is built. The companion creates its shared instance when it
 * first loads, so the application instance must already exist by then.
 */
package app.feed

import android.content.Context
import android.content.SharedPreferences
import com.rallabex.android.foundations.RallabexApplication

/**
 * Helper to access global SharedPreferences
 */
class StorageHolder {

    companion object {
        val EMPTY: StorageHolder? = null
        var shared = StorageHolder()
    }

    var prefs: SharedPreferences

    init {
        val context = RallabexApplication.getInstance()
        val spname = "storage"
        val p = context.getSharedPreferences(spname, Context.MODE_PRIVATE)
        prefs = p
    }
}
