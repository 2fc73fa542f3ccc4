/*
 * Wraps one private SharedPreferences file named userPrefs. Each typed property reads the file on
 * every access and writes back with apply(), which saves in the background. Sort orders are stored
 * as enum names and read back through sortOrder, which falls back to MANUAL. comparator turns the
 * chosen downloads order into an Episode comparator. The four id sets and the request queue live
 * only in this instance.
 */
package app.feed

import android.content.Context
import android.content.SharedPreferences
import app.library.Episode
import app.model.enums.SortOrder
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * The app's settings and the signed-in account, kept in SharedPreferences so they survive a
 * restart, plus the Volley queue every request goes through. Callers edit prefs with the keys
 * below; the id sets are kept for the running process only.
 */
class EncryptedUserPrefs(context: Context) {
    /**
     * MODE_PRIVATE keeps the file readable by this app only. Callers may also edit it directly
     * through the public keys below.
     */
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("userPrefs", Context.MODE_PRIVATE)

    /**
     * Each public key names a stored value. Renaming one of these strings leaves any value saved
     * under the old name unread.
     */
    @JvmField val themeKey = "theme"
    @JvmField val showBannerKey = "showBanner"
    @JvmField val keyInAppSoundActivated = "inAppSoundActivated"
    @JvmField val keySelectedCategoriesId = "selectedCategoriesId"
    @JvmField val keyTokenRegistered = "tokenRegistered"
    @JvmField val keyCanOpenPlaylist = "canOpenPlaylist"
    @JvmField val keyAccountActivated = "accountActivated"
    @JvmField val keyQrCodePath = "qrCodePath"
    @JvmField val keyOnboardingPassed = "onboardingPassed"
    @JvmField val keyUserFirstName = "userFirstName"
    @JvmField val keyUserLastName = "userLastName"
    @JvmField val keyUserEmail = "userEmail"
    @JvmField val keyUserPhoneNumber = "userPhoneNumber"
    @JvmField val keyUserName = "userName"
    @JvmField val keyUserId = "userId"
    @JvmField val keyUserIdentifier = "userIdentifier"
    @JvmField val keyAccessToken = "accessToken"
    @JvmField val keySignedInUser = "signedInUser"
    /**
     * These private keys are used only through the properties below.
     */
    private val keyShortcutCreated = "shortcutCreated"
    private val keyPrimaryItems = "primaryItems"
    private val keySecondaryItems = "secondaryItems"
    private val keyListenLaterSortBy = "listenLaterSortBy"
    private val keyDownloadsSortBy = "downloadsSortBy"
    private val keyHasNewNotifications = "hasNewNotifications"

    /**
     * Built on first use from the application context, so the queue does not keep the context
     * passed in alive.
     */
    val requestQueue: RequestQueue by lazy { Volley.newRequestQueue(context.applicationContext) }

    /**
     * Insertion-ordered sets held in memory. Nothing in this class writes them to prefs.
     */
    val subscribedPodcastIds: MutableSet<String> = LinkedHashSet()
    val unsubscribedPodcastIds: MutableSet<String> = LinkedHashSet()
    val selectedIds: MutableSet<String> = LinkedHashSet()
    val deselectedIds: MutableSet<String> = LinkedHashSet()

    /**
     * Each read goes to prefs. apply() saves in the background, but it updates the in-memory
     * values at once, so a read right after a write already sees the new value.
     */
    var shortcutCreated: Boolean
        get() = prefs.getBoolean(keyShortcutCreated, false)
        set(value) = prefs.edit().putBoolean(keyShortcutCreated, value).apply()

    /**
     * The getter returns a copy, so changing the returned set stores nothing until the set is
     * assigned back. This matters because the set SharedPreferences hands out must not be
     * modified.
     */
    var primaryItems: MutableSet<String>
        get() = LinkedHashSet(prefs.getStringSet(keyPrimaryItems, emptySet()) ?: emptySet())
        set(value) = prefs.edit().putStringSet(keyPrimaryItems, value).apply()

    var secondaryItems: MutableSet<String>
        get() = LinkedHashSet(prefs.getStringSet(keySecondaryItems, emptySet()) ?: emptySet())
        set(value) = prefs.edit().putStringSet(keySecondaryItems, value).apply()

    /**
     * Stored as the enum constant's name. A missing name, or one that matches no constant, reads
     * as MANUAL.
     */
    var listenLaterSortBy: SortOrder
        get() = sortOrder(keyListenLaterSortBy)
        set(value) = prefs.edit().putString(keyListenLaterSortBy, value.name).apply()

    var downloadsSortBy: SortOrder
        get() = sortOrder(keyDownloadsSortBy)
        set(value) = prefs.edit().putString(keyDownloadsSortBy, value.name).apply()

    /** Orders downloaded episodes by downloadsSortBy; MANUAL keeps the stored order. */
    val comparator: Comparator<Episode>
        get() = when (downloadsSortBy) {
            // MANUAL compares every pair as equal, so a stable sort such as UiUtils.sortEpisodes
            // keeps the stored order.
            SortOrder.MANUAL -> Comparator { _, _ -> 0 }
            SortOrder.DATE_ADDED_NEWEST -> compareByDescending { it.downloadDate }
            SortOrder.DATE_ADDED_OLDEST -> compareBy { it.downloadDate }
            SortOrder.MOST_POPULAR -> compareByDescending { it.listenCount }
            SortOrder.DATE_PUBLISHED_NEWEST -> compareByDescending { it.publicationDate }
            SortOrder.DATE_PUBLISHED_OLDEST -> compareBy { it.publicationDate }
        }

    /** Signed-in account's name, or "" when signed out. */
    val userName: String
        get() = prefs.getString(keyUserName, "") ?: ""

    private fun sortOrder(key: String): SortOrder =
        SortOrder.values().firstOrNull { it.name == prefs.getString(key, null) } ?: SortOrder.MANUAL

    /** 0 follows the system, 1 is night, 2 is day. */
    fun getCurrentTheme(): Int = prefs.getInt(themeKey, 0)

    /**
     * Only the presence of the key counts, whatever value it holds.
     */
    fun isLoggedIn(): Boolean = prefs.contains(keySignedInUser)

    /**
     * Returns "" when no number is stored.
     */
    fun getUserInternationalPhoneNumber(): String = prefs.getString(keyUserPhoneNumber, "") ?: ""

    /**
     * The write is asynchronous, and this class has no matching getter.
     */
    fun setHasNewNotifications(value: Boolean) = prefs.edit().putBoolean(keyHasNewNotifications, value).apply()

    /** The push token reached the server. */
    fun setPushEnabled(value: Boolean) = prefs.edit().putBoolean(keyTokenRegistered, value).apply()

    fun setOnboardingPassed(value: Boolean) = prefs.edit().putBoolean(keyOnboardingPassed, value).apply()
}
