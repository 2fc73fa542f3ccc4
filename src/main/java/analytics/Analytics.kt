/*
 * Turns app state into Amplitude event properties and sends them. Most trackers normalize a name,
 * return early when the result is shorter than two characters, fill a JSONObject, merge in
 * addDeviceInfo, log one event and then send a fresh Identify that adds 1 to a "Total ..." user
 * property. Both network calls go through sendEvent and sendIdentify, which wrap the SDK call in
 * runCatchingOrNull. playingContextToJson and listParamsToJson flatten model objects into JSON for
 * callers to nest inside event properties.
 */
package analytics

import android.content.Context
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.telephony.TelephonyManager
import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.rallabex.android.foundations.RallabexApplication
import app.feed.SessionManager
import app.feed.UiUtils.isDarkMode
import app.feed.UiUtils.isNetworkConnected
import app.feed.UiUtils.isSystemDarkMode
import app.feed.UiUtils.runCatchingOrNull
import app.model.enums.ScreenRoute
import app.login.BaseFragment
import app.library.Playlist
import app.library.PlaylistItem
import app.library.Query
import app.model.user.UserBase
import org.json.JSONObject
import app.prefs.ListSorter
import app.util.normalize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Static tracking helpers. Most trackers attach device info, send one event, then send a new
 * identify object that adds to a "Total ..." entry.
 */
class Analytics {
    /**
     * Named companion, so callers reach these helpers directly on Analytics without an instance;
     * it holds no state beyond the identify field.
     */
    companion object Tracker {
        /**
         * A shared instance. Each tracker sends its own new identify after its event.
         */
        val identify = Identify()

        /** This tracker, for callers that hold it. */
        @JvmField val tracker: Tracker = this

        /**
         * The event type is passed unchanged as the event name; properties may be null, which logs
         * the event with no properties.
         */
        fun sendEvent(eventType: String, eventProperties: JSONObject?) {
            runCatchingOrNull {
                if (eventProperties == null) Amplitude.getInstance().logEvent(eventType, null)
                else Amplitude.getInstance().logEvent(eventType, eventProperties)
            }
        }

        fun sendIdentify(identify: Identify) {
            runCatchingOrNull { Amplitude.getInstance().identify(identify) }
        }

        /**
         * A null context yields an empty object rather than null, so callers can nest the result
         * without a check.
         */
        fun playingContextToJson(context: Playlist?): JSONObject {
            val json = JSONObject()
            if (context == null) return json
            json.put("name", context.name)
            json.put("contextId", context.customId)
            json.put("itemCount", context.episodeCount)
            json.put("ownerName", context.ownerName)
            json.put("position", context.position)
            json.put("query", context.query)
            json.put("type", context.type)
            json.put("id", context.id)
            return json
        }

        /**
         * Only filter values are kept and their keys are dropped; for example, filters
         * {genre=news, lang=en} become a list of "news" and "en".
         */
        fun listParamsToJson(listParams: Query): JSONObject {
            val json = JSONObject()
            json.put("page", listParams.page)
            json.put("limit", listParams.limit)
            json.put("sort", listParams.sort)
            json.put("filters", listParams.filters.entries.map { it.value })
            json.put("searchQuery", listParams.search)
            return json
        }

        /**
         * The event is "View", or "View with info" when basicItem is given; the user property
         * follows the same suffix, so a normalized name "home" with an item adds 1 to "Total view
         * home with info".
         */
        fun trackView(
            name: String, screenRoute: ScreenRoute? = null, currentSource: Playlist? = null, searchQuery: String? = null,
            basicItem: UserBase? = null, otherInfo: String? = null
        ) {
            val normalizedName = name.normalize()
            // Empty or one-character names after normalization send nothing at all, neither event
            // nor identify.
            if (normalizedName.length < 2) return
            val json = JSONObject()
            json.put("name", normalizedName)
            addDeviceInfo(json)
            // With org.json, putting a null value removes the key, so absent optional arguments
            // simply leave these fields out.
            json.put("search query", searchQuery)
            json.put("basicItem.id", basicItem?.id)
            json.put("basicItem.name", basicItem?.name)
            json.put("otherInfo", otherInfo)
            if (screenRoute != null) json.put("episodeViewedFromType", screenRoute.label)
            if (currentSource != null) json.put("playingContext", playingContextToJson(currentSource))
            sendEvent("View${if (basicItem == null) "" else " with info"}", json)
            sendIdentify(Identify().add("Total view $normalizedName${if (basicItem == null) "" else " with info"}", 1))
        }

        /**
         * An empty fragment name makes trackFragmentEvent fall back to the current fragment's
         * screen name, and subName travels as the item name.
         */
        fun trackItemEvent(name: String, subName: String) {
            trackFragmentEvent(name, "", UserBase(name = subName))
        }

        fun trackFragmentEvent(
            name: String, fragmentName: String, basicItem: UserBase
        ) {
            // If no fragment name is given and no fragment is current, this becomes "", which then
            // fails the length check and drops the event.
            val fragName = fragmentName.ifEmpty { BaseFragment.currentFragment?.screenName ?: "" }
            val normalizedName = fragName.normalize()
            if (normalizedName.length < 2) return
            val json = JSONObject()
            json.put("fragmentName", normalizedName)
            addDeviceInfo(json)
            json.put("basicItem.id", basicItem.id)
            json.put("basicItem.name", basicItem.name)
            sendEvent(name, json)
            // The counter key uses the event name, not the fragment name, so the same event from
            // different screens adds to one total.
            val path = "Total $name"
            sendIdentify(Identify().add(path, 1))
        }

        /**
         * Only the normalized sheet name is length-checked; the event name, the bottomSheetName
         * field and the counter key all use the raw bottomSheetName.
         */
        fun trackBottomSheet(name: String, bottomSheetName: String, checked: Boolean? = null, additionalInfo: String = "") {
            val normalizedName = bottomSheetName.normalize()
            if (normalizedName.length < 2) return
            val json = JSONObject()
            // The fragment name here is not checked, so it may be empty when no fragment is
            // current.
            json.put("fragmentName", (BaseFragment.currentFragment?.screenName ?: "").normalize())
            addDeviceInfo(json)
            json.put("bottomSheetName", bottomSheetName)
            json.put("name", name)
            json.put("additionalInfo", additionalInfo)
            // The checkbox field appears only when a state is passed; null leaves it out entirely.
            if (checked != null) json.put("checkbox", checked)
            sendEvent(bottomSheetName, json)
            val path = "Total $bottomSheetName"
            sendIdentify(Identify().add(path, 1))
        }

        /**
         * Unlike the other trackers there is no name check, so every call sends an event and
         * increments "Total <eventName>".
         */
        fun trackPlaylist(eventName: String, playlist: PlaylistItem) {
            val json = JSONObject()
            json.put("fragmentName", (BaseFragment.currentFragment?.screenName ?: "").normalize())
            addDeviceInfo(json)
            json.put("playlist.id", playlist.id)
            json.put("playlist.name", playlist.name)
            json.put("playlist.privacy", playlist.owner)
            json.put("playlist.code", playlist.kind.label)
            sendEvent(eventName, json)
            val path = "Total $eventName"
            sendIdentify(Identify().add(path, 1))
        }

        /**
         * Adds locale, clock, session, theme, battery and network fields to json in place; callers
         * put their own fields before or after, and later puts with the same key win.
         */
        fun addDeviceInfo(json: JSONObject) {
            json.put("language", Locale.getDefault().displayLanguage)
            // One Date is shared by every formatter below so all time fields describe the same
            // instant; Locale.ENGLISH keeps month and day names in English whatever the device
            // language.
            val now = Date()
            json.put("currentDateTime", SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(now))
            json.put("eraDesignator", SimpleDateFormat("G", Locale.ENGLISH).format(now))
            json.put("year", SimpleDateFormat("yyyy", Locale.ENGLISH).format(now))
            json.put("monthName", SimpleDateFormat("MMMM", Locale.ENGLISH).format(now))
            json.put("dayInYear", SimpleDateFormat("D", Locale.ENGLISH).format(now))
            json.put("dayInMonth", SimpleDateFormat("dd", Locale.ENGLISH).format(now))
            json.put("dayNameInWeek", SimpleDateFormat("EEEE", Locale.ENGLISH).format(now))
            json.put("weekInYear", SimpleDateFormat("w", Locale.ENGLISH).format(now))
            json.put("weekInMonth", SimpleDateFormat("W", Locale.ENGLISH).format(now))
            json.put("hourMarker", SimpleDateFormat("a", Locale.ENGLISH).format(now))
            json.put("hour", SimpleDateFormat("HH", Locale.ENGLISH).format(now))
            json.put("minute", SimpleDateFormat("mm", Locale.ENGLISH).format(now))
            json.put("second", SimpleDateFormat("ss", Locale.ENGLISH).format(now))
            json.put("milliSecond", SimpleDateFormat("S", Locale.ENGLISH).format(now))
            json.put("timeZone", SimpleDateFormat("zzzz", Locale.ENGLISH).format(now))
            json.put("country", Locale.getDefault().displayCountry)
            json.put("internet available", isNetworkConnected())
            json.put("debug mode", false)
            json.put("logged", SessionManager.buildSignedInUser() != null)
            json.put("dark mode enabled", isDarkMode())
            json.put("system default dark mode enabled", isSystemDarkMode())
            // Theme codes map 1 to dark and 2 to light; any other value, including unset ones, is
            // reported as system default.
            json.put("dark mode theme", when (ListSorter.getInstance().getCurrentTheme()) {
                1 -> "Dark mode"
                2 -> "Light mode"
                else -> "System default"
            })
            val batteryManager = RallabexApplication.getInstance().getSystemService(Context.BATTERY_SERVICE) as BatteryManager
            // Reported as a percentage of capacity; devices that cannot report it may return
            // Integer.MIN_VALUE.
            json.put("batteryPercentage", batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY))
            // True only for a connected Wi-Fi network or a connected mobile network whose subtype
            // is in this list; other mobile subtypes count as not fast, and no active network
            // gives false.
            val isConnectedFast = ListSorter.activeNetworkInfo()?.run {
                isConnected && (
                    type == ConnectivityManager.TYPE_WIFI || (type == ConnectivityManager.TYPE_MOBILE && (
                            subtype == TelephonyManager.NETWORK_TYPE_UMTS
                            || subtype == TelephonyManager.NETWORK_TYPE_EVDO_0
                            || subtype == TelephonyManager.NETWORK_TYPE_EVDO_A
                            || subtype == TelephonyManager.NETWORK_TYPE_HSDPA // 3g/H
                            || subtype == TelephonyManager.NETWORK_TYPE_HSUPA // 3g/H
                            || subtype == TelephonyManager.NETWORK_TYPE_HSPA // 3g/H
                            || subtype == TelephonyManager.NETWORK_TYPE_EVDO_B
                            || subtype == TelephonyManager.NETWORK_TYPE_LTE // 4G
                            || subtype == TelephonyManager.NETWORK_TYPE_EHRPD // 3g/H+
                            || subtype == TelephonyManager.NETWORK_TYPE_HSPAP) // H+
                        ))
            } ?: false
            json.put("isConnectedFast", isConnectedFast)
            // Mobile is tested before Wi-Fi, so the result is 2 for mobile, 3 for Wi-Fi, 4 for any
            // other connected type and 1 when offline.
            val connectionInfo = 1 + if (ListSorter.activeNetworkInfo()?.run { isConnected && type == ConnectivityManager.TYPE_MOBILE } == true) 1
            else if (ListSorter.activeNetworkInfo()?.run { isConnected && type == ConnectivityManager.TYPE_WIFI } == true) 2
            else if (ListSorter.activeNetworkInfo()?.isConnected == true) 3
            else 0
            // Stored as a string, so a Wi-Fi connection is sent as "3" rather than the number 3.
            json.put("connectionInfo", connectionInfo.toString())
        }
    }
}
