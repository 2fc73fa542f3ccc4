/*
 * Most helpers look up AppNavigator.currentActivity() at the moment they run. When there is none,
 * they fall back to the application context or return without effect. Main-thread work is posted
 * through one Handler on the main looper, and background work goes to a cached thread pool made on
 * first use. Many members are aliases, or default-mask forms of a compiled call, that forward to
 * one implementation, so behaviour changes belong in that implementation. The create-playlist
 * dialog keeps its draft in a JSONObject that the field listeners and the Create button share.
 */
package app.feed

import analytics.Analytics
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.StatFs
import android.provider.MediaStore
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.ActionItem
import app.library.Episode
import app.library.PlaylistItem
import app.library.PodcastItem
import app.model.enums.ContentType
import app.model.enums.EpisodeFilter
import app.model.enums.LibrarySection
import app.model.enums.SortOrder
import app.model.enums.Visibility
import app.model.user.User
import app.navigation.AppNavigator
import app.playlist.sheet.CategoriesBottomSheet
import app.playlist.sheet.CreatePlaylistSheet
import app.playlist.sheet.ItemsBottomSheet
import app.playlist.sheet.QrCodeSheet
import app.playlist.sheet.ShareBottomSheet
import app.playlist.sheet.SortBottomSheet
import app.prefs.ListSorter
import app.subscription.ui.InputWindowUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import java.util.Date
import java.util.Locale
import java.util.Calendar
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.random.Random

/**
 * Shared helpers for resources, threads, connectivity, images, snackbars, dialogs, bottom sheets,
 * sharing and links. Dialogs and sheets open on the current activity; without one they do nothing.
 */
object UiUtils {
    /**
     * Actions posted with no delay run in the order they were posted, after whatever the main
     * thread is doing now. This holds even when they are posted from the main thread itself.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Creates threads as needed and reuses idle ones. The pool is built on the first
     * runInBackground call.
     */
    private val background: ExecutorService by lazy { Executors.newCachedThreadPool() }

    /**
     * Application context, used where no activity is needed or none is open: toasts, connectivity
     * checks and fallback intents.
     */
    private val app: Context get() = RallabexApplication.instance

    /** The current activity when there is one (it carries the night-mode theme), else the application. */
    @JvmStatic fun getDefaultContext(): Context = AppNavigator.currentActivity() ?: app

    // Threads

    @JvmStatic fun runOnMainThread(action: () -> Unit) { mainHandler.post(action) }
    /**
     * runOnUiThread, runOnMain and doSoon all post through runOnMainThread. None of them runs the
     * action inline.
     */
    @JvmStatic fun runOnUiThread(action: () -> Unit) = runOnMainThread(action)
    @JvmStatic fun runOnMain(action: () -> Unit) = runOnMainThread(action)
    @JvmStatic fun doSoon(action: () -> Unit) = runOnMainThread(action)

    /**
     * The delay counts from the post. For example, DeleteSelectedConfirmation waits 3000 ms here
     * before its delete runs.
     */
    @JvmStatic fun runDelayed(delayMs: Long, action: () -> Unit) { mainHandler.postDelayed(action, delayMs) }

    /**
     * The action's return value is dropped, and an exception thrown by the action is not caught
     * here.
     */
    @JvmStatic fun runInBackground(action: () -> Any?) { background.execute { action() } }

    /** Runs [block] now; an exception gives null. */
    @JvmStatic fun <T> runCatchingOrNull(block: () -> T): T? = try { block() } catch (t: Throwable) { null }
    /**
     * tryOrNull and execute are aliases of runCatchingOrNull. A block that returns null and a
     * block that throws both give null, so callers cannot tell them apart, and Errors are caught
     * as well as exceptions.
     */
    @JvmStatic fun <T> tryOrNull(block: () -> T): T? = runCatchingOrNull(block)
    @JvmStatic fun <T> execute(block: () -> T): T? = runCatchingOrNull(block)
    /**
     * The JvmName keeps this extension from having the same JVM signature as the static
     * runCatchingOrNull taking a Function0.
     */
    @JvmName("runCatchingOrNullOf") fun <T> (() -> T).runCatchingOrNull(): T? = runCatchingOrNull(this)

    // Resources

    @JvmStatic fun getStringRes(id: Int): String = getDefaultContext().getString(id)
    /**
     * Aliases of getStringRes. Each reads from getDefaultContext at call time, so the text follows
     * the current activity's configuration.
     */
    @JvmStatic fun getString(id: Int): String = getStringRes(id)
    @JvmStatic fun getStringFromRes(id: Int): String = getStringRes(id)
    /**
     * The only string getter here that never throws: a missing resource, or any other failure,
     * gives "".
     */
    @JvmStatic fun getStringSafely(id: Int): String = runCatchingOrNull { getStringRes(id) } ?: ""
    @JvmStatic fun string(id: Int): String = getStringRes(id)
    /**
     * The JvmName avoids a clash with the static getStringRes(int), which would otherwise have the
     * same JVM signature.
     */
    @JvmName("getStringResOf") fun Int.getStringRes(): String = getStringRes(this)

    /** The label only: [one] for a count of 1, else [plural]. */
    fun Int.getPluralString(plural: Int, one: Int): String = getStringRes(if (this == 1) one else plural)

    /**
     * Returns pixels for the current context's density, as Resources.getDimension does.
     */
    @JvmStatic fun getDimen(id: Int): Float = getDefaultContext().resources.getDimension(id)
    @JvmStatic fun getDimension(id: Int): Float = getDimen(id)
    @JvmStatic fun getIntegerRes(id: Int): Int = getDefaultContext().resources.getInteger(id)

    /**
     * Reads the night bit of the current activity's configuration, or the application's when no
     * activity is open. This differs from isSystemDarkMode, which ignores the app's own
     * configuration.
     */
    @JvmStatic fun isDarkMode(): Boolean =
        getDefaultContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Reads the system-wide configuration, independent of the app's configuration.
     */
    @JvmStatic fun isSystemDarkMode(): Boolean =
        Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Decided from the default locale, not from any view's resolved layout direction.
     */
    @JvmStatic fun isRtl(): Boolean = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    /**
     * Both this property's getter and the isRtl() function would be named isRtl on the JVM, so the
     * getter is renamed rtl.
     */
    val isRtl: Boolean @JvmName("rtl") get() = isRtl()

    // Connectivity

    @Suppress("DEPRECATION")
    @JvmStatic fun isNetworkConnected(): Boolean {
        // A missing connectivity service counts as offline.
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // True only when there is an active network and it reports connected.
        return manager.activeNetworkInfo?.isConnected == true
    }
    /**
     * Named networkConnected on the JVM to avoid clashing with isNetworkConnected(). isConnected
     * and isOnline are further aliases.
     */
    val isNetworkConnected: Boolean @JvmName("networkConnected") get() = isNetworkConnected()
    @JvmStatic fun isConnected(): Boolean = isNetworkConnected()
    @JvmStatic fun isOnline(): Boolean = isNetworkConnected()

    /**
     * With a network up, a failure is reported as a generic error. Only without a connection does
     * the user see the no-connection text.
     */
    @JvmStatic fun getNetworkErrorMessage(): String =
        getStringRes(if (isNetworkConnected()) R.string.something_went_wrong else R.string.no_connection)

    // Text

    @JvmStatic fun htmlToSpanned(html: String): Spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    @JvmStatic fun fromHtml(html: String): Spanned = htmlToSpanned(html)
    @JvmStatic fun stripHtml(html: String): String = htmlToSpanned(html).toString().trim()
    @JvmName("stripHtmlOf") fun String.stripHtml(): String = stripHtml(this)

    /** Terms text with its links opening in the browser. */
    @JvmStatic fun setTermsText(textView: TextView?) {
        textView ?: return
        // The terms string is formatted with the terms link and the privacy link, then parsed as
        // HTML, so the links arrive as URLSpans.
        textView.text = htmlToSpanned(
            getStringRes(R.string.terms_and_privacy_notice).format(getStringRes(R.string.terms_link), getStringRes(R.string.privacy_link)))
        // Swaps the URLSpans for LinkSpans with handleInternally set to false. It must run after
        // the text is set, because styleTextView reads the view's current text.
        AppGlobals.styleTextView(textView, false)
        // Without LinkMovementMethod the links would show, but taps on them would do nothing.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    @JvmStatic fun getContinueWithGoogleText(): String = getStringRes(R.string.continue_with_google)

    /** The year of [date] in the device time zone. */
    @JvmStatic fun yearOf(date: Date): Int = Calendar.getInstance().apply { time = date }.get(Calendar.YEAR)

    // Ids and time

    @JvmStatic fun generateRandomId(): Long = Random.nextLong(Long.MAX_VALUE)
    @JvmStatic fun generateId(): String = UUID.randomUUID().toString()

    /**
     * Parses the stored account afresh on each call, so the result is a new User every time.
     */
    @JvmStatic fun getCurrentUser(): User? = SessionManager.buildSignedInUser()
    /**
     * Whole seconds since the epoch, truncated.
     */
    val currentTimeSeconds: Long get() = System.currentTimeMillis() / 1000

    // Images (Fresco)

    /**
     * Loads [url] into [view], resized to [size] dp when positive. On failure, or when [url] is
     * blank, [fallbackUrl] is loaded instead.
     */
    @JvmStatic @JvmOverloads
    fun loadImage(view: SimpleDraweeView?, url: String?, fallbackUrl: String? = null, size: Int = 0) {
        view ?: return
        // A blank url with a fallback retries once, using the fallback and no further fallback, so
        // the recursion stops after one step. With neither url, the view is cleared.
        if (url.isNullOrBlank()) {
            if (!fallbackUrl.isNullOrBlank()) loadImage(view, fallbackUrl, null, size) else view.setImageURI(null as Uri?)
            return
        }
        // size is in dp. For example, 48 at density 2.0 asks Fresco to decode at 96×96 px. A size
        // of 0 or less decodes at full size.
        val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).apply {
            if (size > 0) {
                val px = (size * InputWindowUtils.density).toInt()
                resizeOptions = ResizeOptions(px, px)
            }
        }.build()
        // setOldController lets Fresco reuse the view's current controller instead of building
        // another.
        view.controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setImageRequest(request)
            .setControllerListener(FallbackImageListener(url, fallbackUrl.orEmpty(), view, size))
            .build()
    }

    /** Form with the default mask of a compiled call: bit 2 defaults [fallbackUrl], bit 3 [size]. */
    @JvmStatic fun loadImage(view: SimpleDraweeView?, url: String?, fallbackUrl: String?, size: Int, mask: Int) =
        loadImage(view, url, fallbackUrl.takeIf { mask and 4 == 0 }, if (mask and 8 != 0) 0 else size)

    /**
     * Aliases with no extra behaviour: profile images and avatars load exactly like any other
     * image.
     */
    @JvmStatic @JvmOverloads
    fun loadProfileImage(view: SimpleDraweeView?, url: String?, fallbackUrl: String? = null, size: Int = 0) =
        loadImage(view, url, fallbackUrl, size)
    @JvmStatic fun loadAvatar(view: SimpleDraweeView?, url: String?) = loadImage(view, url)
    /**
     * The JvmName separates this extension from the static loadImage(view, url) overload that
     * JvmOverloads generates.
     */
    @JvmName("loadImageInto") fun SimpleDraweeView?.loadImage(url: String?) = loadImage(this, url)

    /** Fetches [url] into the disk cache ahead of display. */
    @JvmStatic fun prefetchImage(url: String?) {
        // Blank urls are skipped. The request sets no resize options, so the full image is cached.
        if (url.isNullOrBlank()) return
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build(), null)
    }

    /** The round icon-sized drawable for [uri], or null when it cannot be loaded. Blocks: call it off the main thread. */
    fun CoroutineScope.loadDrawable(uri: Uri): Drawable? = runCatchingOrNull { UriDrawableLoader(this, uri).load() }

    /** The url an image is fetched from; blank when there is none. */
    @JvmStatic fun buildImageProxyUrl(url: String): String = url.trim()

    @JvmStatic fun tintDrawable(resId: Int, color: Int): Drawable? {
        // A resource that cannot be loaded gives null.
        val drawable = AppCompatResources.getDrawable(getDefaultContext(), resId) ?: return null
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        return DrawableCompat.wrap(drawable.mutate()).also { DrawableCompat.setTint(it, color) }
    }

    @JvmStatic fun tintImageView(color: Int, imageView: ImageView?) {
        // Applies a colour filter rather than a tint. A null view is ignored.
        imageView?.setColorFilter(color)
    }

    @JvmStatic fun setPlaylistIcon(playlist: PlaylistItem, imageView: SimpleDraweeView?) {
        imageView ?: return
        // Only the first item's image stands for the playlist. When that image is missing or
        // blank, the icon is chosen by sortType below.
        val image = playlist.items.firstOrNull()?.imageUrl
        if (!image.isNullOrBlank()) {
            loadImage(imageView, image)
            return
        }
        // The icons are vector drawables, which Fresco's decoders can't read: the view shows them itself
        imageView.controller = null
        // Any other section gets the liked icon or the add-playlist icon, according to the liked
        // flag.
        imageView.setImageResource(when (playlist.sortType) {
            LibrarySection.LISTEN_LATER -> R.drawable.ic_listen_later_blue
            LibrarySection.HISTORY -> R.drawable.ic_history
            LibrarySection.DOWNLOADS -> R.drawable.ic_download_dark_blue
            LibrarySection.SUBSCRIPTIONS -> R.drawable.ic_subscriptions_large
            else -> if (playlist.liked) R.drawable.ic_liked else R.drawable.ic_add_playlist_blue
        })
    }

    // Windows

    @JvmStatic fun setWindowElevatedBackgroundColor(window: Window?) {
        window ?: return
        // The two window setters differ only in the status bar colour, and both apply the
        // fullscreen UI flags.
        InputWindowUtils.setStatusBarColorCompat(window, AppGlobals.getColor(R.color.backgroundColorElevated))
        InputWindowUtils.setFullscreenUiFlags(window)
    }

    @JvmStatic fun setWindowBackgroundColor(window: Window?) {
        window ?: return
        InputWindowUtils.setStatusBarColorCompat(window, AppGlobals.getColor(R.color.backgroundColor))
        InputWindowUtils.setFullscreenUiFlags(window)
    }

    /**
     * setupWindow uses the plain background colour, not the elevated one.
     */
    @JvmStatic fun setupWindow(window: Window?) = setWindowBackgroundColor(window)

    // Snackbars, toasts and dialogs

    /**
     * A long snackbar on [view], or on the current activity's content once [view] is no longer attached; with
     * [actionText] and [onAction] it offers that action. A null view shows nothing.
     */
    @JvmStatic @JvmOverloads
    fun showSnackbar(view: View?, text: String, actionText: String? = null, onAction: View.OnClickListener? = null) {
        view ?: return
        // A view whose window is gone (the row of a sheet closed before its item ran) hands over to the current screen.
        val anchor = if (view.isAttachedToWindow) view else AppNavigator.currentActivity()?.findViewById<View>(android.R.id.content) ?: return
        val snackbar = Snackbar.make(anchor, text, Snackbar.LENGTH_LONG)
        // The action is added only when both its text and its listener are given. Either one alone
        // shows a plain snackbar.
        if (actionText != null && onAction != null) snackbar.setAction(actionText, onAction)
        snackbar.show()
    }
    /**
     * showMessage never offers an action.
     */
    @JvmStatic fun showMessage(view: View?, text: String) = showSnackbar(view, text)

    @JvmStatic fun showToast(context: Context?, text: String) {
        // A null context falls back to the application context, so a toast can show even with no
        // activity.
        Toast.makeText(context ?: app, text, Toast.LENGTH_SHORT).show()
    }

    private fun dialogBuilder(screen: String): MaterialAlertDialogBuilder? {
        // Without an activity this returns null and trackView is skipped. Each ?. chain in the
        // callers then stops, and no dialog is shown.
        val activity = AppNavigator.currentActivity() ?: return null
        // Each dialog's screen is tracked once, before the dialog is built.
        Analytics.trackView(screen)
        return MaterialAlertDialogBuilder(activity)
    }

    /** Button A is the negative (left) button and B the positive one. */
    @JvmStatic fun showTitledAlertDialog(
        screen: String, title: String, buttonA: String, buttonB: String,
        onA: DialogInterface.OnClickListener?, onB: DialogInterface.OnClickListener?
    ) {
        val dialog = dialogBuilder(screen)?.setTitle(title)
            ?.setNegativeButton(buttonA, onA)?.setPositiveButton(buttonB, onB)?.show() ?: return
        // The buttons exist only after show() has built the dialog, which is why this runs after
        // show().
        disableAllCapsOnButtons(dialog)
    }

    @JvmStatic fun showAlertDialog(
        screen: String, title: String, message: String, buttonA: String, buttonB: String,
        onA: DialogInterface.OnClickListener?, onB: DialogInterface.OnClickListener?
    ) {
        val dialog = dialogBuilder(screen)?.setTitle(title)?.setMessage(message)
            ?.setNegativeButton(buttonA, onA)?.setPositiveButton(buttonB, onB)?.show() ?: return
        disableAllCapsOnButtons(dialog)
    }
    /**
     * showDialog is an alias of showAlertDialog, with the same argument order.
     */
    @JvmStatic fun showDialog(
        screen: String, title: String, message: String, buttonA: String, buttonB: String,
        onA: DialogInterface.OnClickListener?, onB: DialogInterface.OnClickListener?
    ) = showAlertDialog(screen, title, message, buttonA, buttonB, onA, onB)

    /**
     * Here onPositive comes before onNegative, but showTitledAlertDialog takes the negative
     * listener first, so they are swapped on the way through. For example, showConfirmDialog(s, t,
     * "No", "Yes", yes, no) wires yes to the positive button.
     */
    @JvmStatic fun showConfirmDialog(
        screen: String, title: String, negative: String, positive: String,
        onPositive: DialogInterface.OnClickListener?, onNegative: DialogInterface.OnClickListener?
    ) = showTitledAlertDialog(screen, title, negative, positive, onNegative, onPositive)

    @JvmStatic fun showSingleChoiceDialog(
        screen: String, title: String, items: Array<String>, checked: Int, negative: String, positive: String,
        onSelect: DialogInterface.OnClickListener, onNegative: DialogInterface.OnClickListener?,
        onPositive: DialogInterface.OnClickListener?
    ) {
        // checked preselects that index; -1 selects nothing, as AlertDialog expects. onSelect
        // receives the index of each tap, so a listener such as ReasonSelectListener can keep it
        // for a positive-button listener such as ReportConfirmListener to read.
        val dialog = dialogBuilder(screen)?.setTitle(title)?.setSingleChoiceItems(items, checked, onSelect)
            ?.setNegativeButton(negative, onNegative)?.setPositiveButton(positive, onPositive)?.show() ?: return
        disableAllCapsOnButtons(dialog)
    }

    @JvmStatic fun disableAllCapsOnButtons(dialog: AlertDialog?) {
        dialog ?: return
        // Buttons that were never set are null and are skipped.
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
            dialog.getButton(which)?.isAllCaps = false
        }
    }

    // Bottom sheets

    private fun showSheet(sheet: DialogFragment, tag: String) {
        // Only a FragmentActivity can host these DialogFragment sheets. With any other activity,
        // nothing is shown.
        val activity = AppNavigator.currentActivity() as? FragmentActivity ?: return
        // Showing a sheet after onSaveInstanceState would throw IllegalStateException, so the
        // sheet is dropped instead.
        if (activity.supportFragmentManager.isStateSaved) return
        // showBottomSheet and showSelectionBottomSheet pass the screen name as this tag.
        sheet.show(activity.supportFragmentManager, tag)
    }

    /** Lists [items]; [title], with [message] on a second line, heads the sheet when given. */
    @JvmStatic @JvmOverloads
    fun showBottomSheet(items: List<ActionItem>, screen: String, title: String? = null, message: String? = null) {
        // For example, title "Sort" with a null message gives "Sort". When both are null the
        // joined text is empty, which becomes null, so the sheet has no heading.
        val heading = listOfNotNull(title, message).joinToString("\n").ifEmpty { null }
        showSheet(ItemsBottomSheet(items, heading), screen)
    }

    /** Form with the default mask of a compiled call: bit 2 defaults [title], bit 3 [message]. */
    @JvmStatic fun showBottomSheet(items: List<ActionItem>, screen: String, title: String?, message: String?, mask: Int) =
        showBottomSheet(items, screen, title.takeIf { mask and 4 == 0 }, message.takeIf { mask and 8 == 0 })

    /**
     * showBottomSheetDefaults, showMenu, showItemsSheet and the mask form of showActionSheet all
     * forward to the mask overload above. Their names add no behaviour.
     */
    @JvmStatic fun showBottomSheetDefaults(items: List<ActionItem>, screen: String, title: String?, message: String?, mask: Int) =
        showBottomSheet(items, screen, title, message, mask)
    @JvmStatic fun showMenu(items: List<ActionItem>, screen: String, title: String?, message: String?, mask: Int) =
        showBottomSheet(items, screen, title, message, mask)
    @JvmStatic fun showItemsSheet(items: List<ActionItem>, screen: String, title: String?, message: String?, mask: Int) =
        showBottomSheet(items, screen, title, message, mask)
    @JvmStatic @JvmOverloads
    fun showActionSheet(items: List<ActionItem>, screen: String, title: String? = null, message: String? = null) =
        showBottomSheet(items, screen, title, message)
    @JvmStatic fun showActionSheet(items: List<ActionItem>, screen: String, title: String?, message: String?, mask: Int) =
        showBottomSheet(items, screen, title, message, mask)
    /**
     * This overload opens the create-playlist dialog, forwarding to the mask form of
     * showInputSheet.
     */
    @JvmStatic fun showActionSheet(onCreated: (String) -> Unit, chooseType: Boolean, isEpisode: Boolean, name: String?, mask: Int) =
        showInputSheet(onCreated, chooseType, isEpisode, name, mask)

    @JvmStatic fun showSelectionBottomSheet(
        screen: String, filters: List<ActionItem>, sorts: List<ActionItem>,
        onFilter: (EpisodeFilter) -> Unit, onSort: (SortOrder) -> Unit
    ) = showSheet(SortBottomSheet(filters, sorts, onFilter, onSort), screen)

    @JvmStatic fun showCategoriesBottomSheet() = showSheet(CategoriesBottomSheet(), "categories")

    /** The sheet that saves content [contentId] of [contentType] to one of the user's playlists. */
    @JvmStatic fun showPlaylistBottomSheet(contentId: String, contentType: ContentType, entityId: Int) =
        showSheet(CreatePlaylistSheet(contentId, contentType, entityId), "save_to_playlist")
    /**
     * Alias of showPlaylistBottomSheet. The sheet is tagged save_to_playlist.
     */
    @JvmStatic fun openSaveToPlaylist(contentId: String, contentType: ContentType, entityId: Int) =
        showPlaylistBottomSheet(contentId, contentType, entityId)

    @JvmStatic fun showQrCodeBottomSheet(entityName: String, shareUrl: String) = showSheet(QrCodeSheet(entityName, shareUrl), "qr_code")

    // Create-playlist dialog

    /**
     * Asks for a new playlist's name, privacy and (with [chooseType]) type, then creates it; the
     * result goes to [onCreated]. Without [chooseType] the type follows [isEpisode].
     */
    @JvmStatic @JvmOverloads
    fun showInputSheet(onCreated: (String) -> Unit, chooseType: Boolean = false, isEpisode: Boolean = false, name: String? = null) {
        // Without an activity nothing is inflated and onCreated is never called.
        val activity = AppNavigator.currentActivity() ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_create_playlist, null)
        // The draft starts as public. Its type starts as episode whenever the type can be chosen,
        // which matches the spinner's first entry below; otherwise it follows isEpisode.
        val json = JSONObject().put("name", name ?: "").put("privacy", Visibility.PUBLIC.label)
            .put("type", if (isEpisode || chooseType) "episode" else "podcast")
        Analytics.trackView("create_playlist")
        // The Create button gets a null listener here and its real one in the show listener. That
        // way a tap with a blank name can leave the dialog open.
        val dialog = MaterialAlertDialogBuilder(activity).setTitle(R.string.create_playlist).setView(view)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.create, null)
            .create()
        val nameEditText = view.findViewById<TextInputEditText>(R.id.nameEditText)
        val privacyEditText = view.findViewById<TextInputEditText>(R.id.privacyEditText)
        val typeEditText = view.findViewById<TextInputEditText>(R.id.typeEditText)
        val spinner = view.findViewById<Spinner>(R.id.spinner)
        // A null name leaves the field empty.
        nameEditText.setText(name)
        // The watcher is added after setText, so it is not told about the prefilled name; the
        // draft already holds that name from the JSON above.
        nameEditText.addTextChangedListener(NameEditWatcher(json, dialog))
        nameEditText.onFocusChangeListener = DialogFocusChangeListener(dialog, json)
        privacyEditText.onFocusChangeListener = PlaylistNameFocusListener(dialog, view, json)
        privacyEditText.setOnTouchListener(DropdownTouchListener(dialog, privacyEditText))
        // The type row shows only when the type can be chosen. Otherwise its spinner and field
        // listeners are never attached.
        view.findViewById<View>(R.id.typeButton).visibility = if (chooseType) View.VISIBLE else View.GONE
        if (chooseType) {
            spinner.adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item,
                listOf(getStringRes(R.string.episode_playlist), getStringRes(R.string.podcast_playlist)))
            spinner.onItemSelectedListener = PlaylistTypeListener(dialog, json)
            typeEditText.onFocusChangeListener = InputCounterFocusListener(dialog)
            typeEditText.setOnTouchListener(DropdownTouchListener(dialog, typeEditText))
        }
        // Runs once the dialog's views and buttons exist.
        dialog.setOnShowListener {
            setPrivacyIconAndHint(view.findViewById(R.id.privacyButton), Visibility.PUBLIC)
            val create = PlaylistNameDialogClickListener(view, json, onCreated)
            // Replacing the button's click listener after show() stops AlertDialog from dismissing
            // the dialog on its own. The dialog now closes only through the check below.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
                create.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                // Reads the draft after create.onClick has run. For example, a name of "  " keeps
                // the dialog open.
                if (json.optString("name").isNotBlank()) dialog.dismiss()
            }
            disableAllCapsOnButtons(dialog)
            // 200 ms after the dialog shows, NameFieldFocusAction runs on the main thread.
            runDelayed(200, NameFieldFocusAction(dialog))
        }
        dialog.show()
    }

    /** Form with the default mask of a compiled call: bits 1, 2 and 3 default the flags and the name. */
    @JvmStatic fun showInputSheet(onCreated: (String) -> Unit, chooseType: Boolean, isEpisode: Boolean, name: String?, mask: Int) =
        showInputSheet(onCreated, chooseType && mask and 2 == 0, isEpisode && mask and 4 == 0, name.takeIf { mask and 8 == 0 })

    /** Shows the invalid-name error on the name field while the name is blank. */
    @JvmStatic fun validatePlaylistName(dialog: AlertDialog, json: JSONObject) {
        // Finds the layout through the dialog, so it works only for a dialog showing
        // dialog_create_playlist. In any other dialog it finds nothing and does nothing.
        dialog.findViewById<TextInputLayout>(R.id.titleTextInputLayout)?.error =
            if (json.optString("name").isBlank()) getStringRes(R.string.invalid_name) else null
    }

    @JvmStatic fun hideKeyboardAndClearFocus(dialog: AlertDialog, view: View?) {
        dialog.findViewById<View>(R.id.nameEditText)?.clearFocus()
        // The activity is passed to hideSoftInput only when it is a BaseActivity; otherwise null
        // is passed.
        InputWindowUtils.hideSoftInput(view, AppNavigator.currentActivity() as? app.login.BaseActivity)
    }

    /** Lets the user pick public, unlisted or private; the choice goes to [onSelected]. */
    @JvmStatic fun showPlaylistPrivacyDialog(onSelected: (Visibility) -> Unit) {
        val activity = AppNavigator.currentActivity() ?: return
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_playlist_privacy, null)
        val dialog = MaterialAlertDialogBuilder(activity).setTitle(R.string.privacy).setView(view).create()
        // The last argument is the option's index: 0 public, 1 unlisted, 2 private.
        view.findViewById<View>(R.id.publicOption).setOnClickListener(PrivacyOptionClickListener(onSelected, dialog, 0))
        view.findViewById<View>(R.id.unlistedOption).setOnClickListener(PrivacyOptionClickListener(onSelected, dialog, 1))
        view.findViewById<View>(R.id.privateOption).setOnClickListener(PrivacyOptionClickListener(onSelected, dialog, 2))
        dialog.show()
    }

    @JvmStatic fun setPrivacyIconAndHint(layout: TextInputLayout?, visibility: Visibility) {
        layout ?: return
        // The when covers the three Visibility values without an else, so a new value will not
        // compile until it is added here.
        val (label, icon) = when (visibility) {
            Visibility.PUBLIC -> R.string.public_ to R.drawable.ic_privacy_public
            Visibility.UNLISTED -> R.string.unlisted to R.drawable.ic_privacy_unlisted
            Visibility.PRIVATE -> R.string.private_ to R.drawable.ic_privacy_private
        }
        layout.hint = getStringRes(R.string.privacy)
        layout.setStartIconDrawable(icon)
        layout.editText?.setText(getStringRes(label))
    }

    // Sharing and links

    /** The share sheet for [name] with [link] and/or [imageUri]; [onDismiss] runs when it closes. */
    @JvmStatic @JvmOverloads
    fun share(name: String, link: String?, imageUri: Uri? = null, onDismiss: (() -> Unit)? = null) =
        showSheet(ShareBottomSheet(name, link, imageUri).apply { dismissAction = onDismiss }, "share")

    /** Form with the default mask of a compiled call: bit 2 defaults [imageUri], bit 3 [onDismiss]. */
    @JvmStatic fun share(name: String, link: String?, imageUri: Uri?, onDismiss: (() -> Unit)?, mask: Int) =
        share(name, link, imageUri.takeIf { mask and 4 == 0 }, onDismiss.takeIf { mask and 8 == 0 })
    /**
     * shareLink and shareContent only forward to share. shareContent uses the non-mask form.
     */
    @JvmStatic fun shareLink(name: String, link: String?, imageUri: Uri?, onDismiss: (() -> Unit)?, mask: Int) =
        share(name, link, imageUri, onDismiss, mask)
    @JvmStatic fun shareContent(name: String, link: String?, imageUri: Uri?, onDismiss: (() -> Unit)?) =
        share(name, link, imageUri, onDismiss)

    @JvmStatic fun openUrlInBrowser(url: String) {
        val link = if (url.startsWith("http://") || url.startsWith("https://")) url else "https://$url"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        val activity = AppNavigator.currentActivity()
        // startActivity returns Unit, so a successful start gives a non-null result. Only an
        // exception, such as no app to open the link, leads to the toast.
        runCatchingOrNull {
            // Starting an activity from the application context needs a new task, hence the flag.
            if (activity != null) activity.startActivity(intent)
            else app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } ?: showToast(activity, getStringRes(R.string.something_went_wrong))
    }
    @JvmStatic fun openLink(url: String) = openUrlInBrowser(url)

    @JvmStatic fun sendFeedbackEmail() {
        // An ACTION_SENDTO intent with a mailto: uri is answered only by e-mail apps. The address
        // and subject come from resources.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(getStringRes(R.string.feedback_email)))
            .putExtra(Intent.EXTRA_SUBJECT, getStringRes(R.string.feedback_subject))
        val activity = AppNavigator.currentActivity() ?: return
        runCatchingOrNull { activity.startActivity(intent) } ?: showToast(activity, getStringRes(R.string.something_went_wrong))
    }

    /** Opens [podcastId]'s page once the player panel has collapsed. */
    @JvmStatic
    fun openPodcast(podcastId: String) {
        MainActivity.runWhenCollapsed { MainActivity.openPodcast(podcastId) }
    }

    /** Form of a compiled call with default arguments: only the id is used. */
    @JvmStatic fun openPodcast(podcastId: String, podcastTitle: String?, arg2: Any?, arg3: Any?, mask: Int) = openPodcast(podcastId)

    // Photos: results arrive in BaseActivity.onActivityResult (1 camera, 2 gallery).

    @JvmStatic fun takePhoto() {
        val activity = AppNavigator.currentActivity() ?: return
        // Uses request code 1. If no app can take the photo, the generic error is shown.
        runCatchingOrNull { activity.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1) }
            ?: AppNavigator.showError()
    }
    @JvmStatic fun openCamera() = takePhoto()

    @JvmStatic fun pickPhotoFromGallery() {
        val activity = AppNavigator.currentActivity() ?: return
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*")
        // Uses request code 2, limited to image types.
        runCatchingOrNull { activity.startActivityForResult(intent, 2) } ?: AppNavigator.showError()
    }

    /** Media-store values for a new PNG image named after the current time. */
    @JvmStatic fun createImageContentValues(): ContentValues = ContentValues().apply {
        // One timestamp feeds every field. DATE_ADDED is in seconds and DATE_TAKEN in
        // milliseconds, as MediaStore defines them. For example, now = 5000 gives qr_code_5000.png
        // and DATE_ADDED 5.
        val now = System.currentTimeMillis()
        put(MediaStore.Images.Media.DISPLAY_NAME, "qr_code_$now.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        put(MediaStore.Images.Media.DATE_ADDED, now / 1000)
        put(MediaStore.Images.Media.DATE_TAKEN, now)
    }

    // Lists

    @JvmStatic fun scrollToTop(recyclerView: RecyclerView?) {
        // The smooth scroll animates through the rows in between. A null list is ignored.
        recyclerView?.smoothScrollToPosition(0)
    }

    /** The first visible item of a horizontal list, or null when none of [itemCount] items shows. */
    @JvmStatic fun getHorizontalPageIndex(itemCount: Int, view: RecyclerView): Int? {
        // Layout managers other than LinearLayoutManager give null. With nothing visible,
        // findFirstVisibleItemPosition reports -1, which the range check also turns into null. An
        // index of 5 with itemCount 5 gives null too.
        val index = (view.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return null
        return index.takeIf { it in 0 until itemCount }
    }

    /**
     * sortedWith is stable and returns a new list. With the MANUAL comparator, which always
     * returns 0, the order stays as given.
     */
    @JvmStatic fun sortEpisodes(episodes: List<Episode>, comparator: Comparator<Episode>): List<Episode> = episodes.sortedWith(comparator)

    // Storage

    @JvmStatic fun getTotalStorageMb(): Long = StatFs(Environment.getDataDirectory().path).totalBytes / (1024 * 1024)
    /**
     * Both sizes are for the data partition, in MiB and truncated. For example, 1,572,864 bytes
     * gives 1.
     */
    @JvmStatic fun getFreeStorageMb(): Long = StatFs(Environment.getDataDirectory().path).availableBytes / (1024 * 1024)

    // Playback

    @JvmStatic fun isPlayingEpisode(episodeId: String): Boolean = runCatchingOrNull {
        // Any exception while reading the fragment or its player counts as not playing.
        val fragment = MainActivity.episodeFragment
        fragment.currentEpisode?.id == episodeId && fragment.player?.isPlaying == true
    } ?: false

    /**
     * Milliseconds are truncated to whole seconds, so 65,999 ms gives 65. No player, or any
     * failure, gives 0.
     */
    @JvmStatic fun getCurrentPlaybackSeconds(): Int =
        runCatchingOrNull { ((MainActivity.episodeFragment.player?.currentPosition ?: 0L) / 1000).toInt() } ?: 0

    /** Stores [seconds] as the resume position of [episode] and updates its progress. */
    @JvmStatic fun updateEpisodeProgress(episode: Episode, seconds: Int) {
        // lastPosition is always stored. The ratio changes only when the duration is known, that
        // is, above 0.
        episode.lastPosition = seconds
        if (episode.durationInSeconds > 0) {
            // For example, 300 s of 1200 gives 0.25 and 1500 s is capped at 1.0. A finished
            // episode is 1.0 whatever the position.
            episode.progressRatio = if (episode.finished) 1.0 else (seconds.toDouble() / episode.durationInSeconds).coerceIn(0.0, 1.0)
        }
    }

    // Social state: the ids changed in this session win over the loaded flags.

    @JvmStatic fun isFollowing(user: User): Boolean {
        // selectedIds is checked first, so an id in both sets counts as followed.
        val prefs = ListSorter.getInstance()
        return when (user.id) {
            in prefs.selectedIds -> true
            in prefs.deselectedIds -> false
            else -> user.following
        }
    }
    @JvmStatic fun isUserHidden(user: User): Boolean = isFollowing(user)

    /**
     * Same precedence as isFollowing: subscribedPodcastIds wins over unsubscribedPodcastIds. Only
     * ids in neither set fall back to the podcast's own flag.
     */
    @JvmStatic fun isSubscribed(podcast: PodcastItem): Boolean {
        val prefs = ListSorter.getInstance()
        return when (podcast.id) {
            in prefs.subscribedPodcastIds -> true
            in prefs.unsubscribedPodcastIds -> false
            else -> podcast.explicit
        }
    }
    @JvmStatic fun isPodcastHidden(podcast: PodcastItem): Boolean = isSubscribed(podcast)
}

/**
 * Top-level form that parsePaging, SessionManager and SafeExtractor call without naming UiUtils.
 * It catches every Throwable, exactly as the member does.
 */
fun <T> runCatchingOrNull(block: () -> T): T? = UiUtils.runCatchingOrNull(block)
