/*
 * Routes view clicks to screen-specific actions. Each constructor takes one kind of object (a list
 * holder, fragment, sheet, user, or a Boolean flag holder), stores it as target, and pairs it with
 * a fixed id. onClick then switches on that id, casts target back to its type, and runs the
 * matching action. Most actions also read or change shared state through static members such as
 * MainActivity, BaseFragment and PickTopicsActivity. Ids 0 to 28 have their own branches, and id
 * 29 falls to the final else.
 */
package app.listeners

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import analytics.Analytics
import analytics.MenuBuilder
import app.account.delete.PasswordCheckResultHandler
import app.actions.EpisodeItem
import app.actions.EpisodeSmallItem
import app.actions.PlaylistEpisodeAdapter
import app.api.AuthApi
import app.clicks.OptionsContainerItem
import app.clicks.SubscriptionsItem
import app.feed.AppGlobals
import app.feed.SessionManager
import app.feed.UiUtils
import app.library.DefaultIdItem
import app.library.Episode
import app.model.enums.BrowseItemType
import app.listitems.TopicItem
import app.login.BaseFragment
import app.model.enums.ScreenRoute
import app.model.enums.ShareType
import app.navigation.AppNavigator
import app.playlist.items.LargePlaylistItem
import app.playlist.items.SmallPlaylistItem
import app.playlist.sheet.BaseBottomSheet
import app.playlist.sheet.CategoriesBottomSheet
import app.playlist.sheet.QrCodeSheet
import app.search.SuggestionAdapter
import app.prefs.ListSorter
import app.subscription.ui.InputWindowUtils
import app.model.user.User
import podcast.list.PodcastMediumItem
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.changepassword.EmailResetPasswordFragment
import com.rallabex.android.scenes.changepassword.SMSConfirmPasswordResetFragment
import com.rallabex.android.scenes.common.QRScannerView
import com.rallabex.android.scenes.listen.library.DownloadsFragment
import com.rallabex.android.scenes.listen.library.ListenLaterFragment
import com.rallabex.android.scenes.listen.podcast.PodcastFragment
import com.rallabex.android.scenes.listen.search.SearchEpisodesFragment
import com.rallabex.android.scenes.listen.search.SearchFragment
import com.rallabex.android.scenes.listen.search.SearchPodcastsFragment
import com.rallabex.android.scenes.onboarding.PickTopicsActivity
import com.rallabex.android.scenes.signup.BirthdayFragment
import com.rallabex.android.scenes.signup.ChangeEmailAddressFragment
import com.rallabex.android.scenes.signup.EmailConfirmationFragment
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.signup.LoginFragment
import com.rallabex.android.scenes.signup.LoginRallabexFragment
import com.rallabex.android.scenes.signup.MobileNumberConfirmationFragment
import com.rallabex.android.scenes.signup.PasswordFragment
import com.rallabex.android.scenes.social.common.QrCodeScannerFragment
import com.rallabex.android.scenes.social.user.SettingsFragment
import com.rallabex.android.scenes.social.user.confirm.ConfirmAccountDeletionFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import java.io.File
import java.io.FileOutputStream
import kotlin.jvm.internal.Ref

/**
 * onClick never looks at the view it receives, so one instance set on several views runs the same
 * action for each of them.
 */
class ClickDispatcher: View.OnClickListener {

    /**
     * The chosen constructor fixes it, and it never changes afterwards. It must agree with the
     * cast in the matching onClick branch, or the click fails with a ClassCastException.
     */
    val id : Int
    /**
     * Typed as Any because each constructor stores a different type. The value is only usable
     * after the cast in the branch that its id selects.
     */
    val target : Any

    /**
     * Id 0 pairs with the first branch, which tracks the tap and then runs the item's onShare
     * callback.
     */
    constructor(q: SocialItem.ShareItemHolder) {
        id = 0
        target = q
    }

    //<editor-fold desc="Initializers">
    constructor(q: SuggestionAdapter.SuggestionViewHolder) {
        id = 1
        target = q
    }

    constructor(q: PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) {
        id = 2
        target = q
    }

    constructor(q: EpisodeItem.EpisodeViewHolder) {
        id = 3
        target = q
    }

    constructor(q: EpisodeSmallItem.EpisodeSmallViewHolder) {
        id = 4
        target = q
    }

    constructor(q: OptionsContainerItem.OptionsContainerHolder) {
        id = 5
        target = q
    }

    constructor(q: SubscriptionsItem) {
        id = 6
        target = q
    }

    constructor(q: LargePlaylistItem.LargePlaylistHolder) {
        id = 7
        target = q
    }

    constructor(q: SmallPlaylistItem.SmallPlaylistHolder) {
        id = 8
        target = q
    }

    constructor(q: PodcastMediumItem.MediumViewHolder) {
        id = 9
        target = q
    }


    constructor(q: TopicItem.TopicHolder) {
        id = 10
        target = q
    }

    constructor(q: User) {
        id = 11
        target = q
    }

    constructor(q: CategoriesBottomSheet) {
        id = 12
        target = q
    }

    constructor(q: QrCodeSheet) {
        id = 13
        target = q
    }

    constructor(q: EmailResetPasswordFragment) {
        id = 14
        target = q
    }

    constructor(q: SMSConfirmPasswordResetFragment) {
        id = 15
        target = q
    }

    constructor(q: DownloadsFragment) {
        id = 16
        target = q
    }

    constructor(q: ListenLaterFragment) {
        id = 17
        target = q
    }

    /**
     * Id 18 pairs with a branch that only sets element to true. Whatever code holds the same
     * Ref.BooleanRef sees the change when it reads the flag later.
     */
    constructor(q: Ref.BooleanRef) {
        id = 18
        target = q
    }

    constructor(q: PodcastFragment) {
        id = 19
        target = q
    }

    constructor(q: BirthdayFragment) {
        id = 20
        target = q
    }

    constructor(q: ChangeEmailAddressFragment) {
        id = 21
        target = q
    }

    constructor(q: EmailConfirmationFragment) {
        id = 22
        target = q
    }

    constructor(q: LoginFragment) {
        id = 23
        target = q
    }

    constructor(q: LoginRallabexFragment) {
        id = 24
        target = q
    }

    constructor(q: MobileNumberConfirmationFragment) {
        id = 25
        target = q
    }

    constructor(q: PasswordFragment) {
        id = 26
        target = q
    }

    constructor(q: QrCodeScannerFragment) {
        id = 27
        target = q
    }

    constructor(q: SettingsFragment) {
        id = 28
        target = q
    }

    /**
     * Id 29 has no numbered branch in onClick. It relies on being the only id that reaches the
     * else branch, so any new constructor needs its own branch before else.
     */
    constructor(q: ConfirmAccountDeletionFragment) {
        id = 29
        target = q
    }
    //</editor-fold>


    override fun onClick(view: View?) {
        // Branch order does not matter, because each id is a distinct constant. Branch 9, for
        // example, comes after 11 and still matches only id 9.
        when (id) {
            0 -> (target as SocialItem.ShareItemHolder).let {
                // The tap is tracked before the share runs, so it is counted even when the share
                // throws.
                Analytics.trackBottomSheet(it.shareItem.shareId, "Share item bottom sheet", null, "")
                // If onShare is null, nothing runs and no error is shown. Only an exception thrown
                // by the callback reaches AppNavigator.onError.
                try {
                    it.shareItem.onShare?.invoke()
                } catch (t: Throwable) {
                    AppNavigator.onError()
                }
            }

            1 -> (target as SuggestionAdapter.SuggestionViewHolder).let {
                // Any open bottom sheet is closed before the suggestion is acted on, whatever the
                // suggestion type.
                BaseBottomSheet.current?.dismiss()
                when (it.searchSuggestion.type) {
                    BrowseItemType.SUGGESTION -> {
                        // Suggestions and history entries search as text. The toolbar field is filled first,
                        // and the search then reads it back, so both show the same query. A null
                        // field opens the search with the text "null".
                        val tb = BaseFragment.toolbar.findViewById<EditText?>(R.id.editText)
                        tb?.setText(it.searchSuggestion.name2)
                        BaseFragment.putAction(null)
                        MainActivity.openSearch("${tb?.text}")
                    }
                    // History entries take exactly the same path as plain suggestions.
                    BrowseItemType.HISTORY -> {
                        val tb = BaseFragment.toolbar.findViewById<EditText?>(R.id.editText)
                        tb?.setText(it.searchSuggestion.name2)
                        BaseFragment.putAction(null)
                        MainActivity.openSearch("${tb?.text}")
                    }
                    else -> {
                        // Every type other than suggestion and history is treated as a category
                        // filter, built from the suggestion's id and name2.
                        val action = DefaultIdItem(it.searchSuggestion.id, it.searchSuggestion.name2)
                        // The id "all" clears the stored action rather than storing a filter. For
                        // example, picking the "all" entry while SearchFragment is shown skips
                        // putAction(action) below.
                        if (action.id == "all") {
                            BaseFragment.putAction(null)
                        }
                        when (BaseFragment.currentFragment) {
                            is SearchPodcastsFragment -> {
                                val f: SearchPodcastsFragment? = BaseFragment.currentFragment as? SearchPodcastsFragment
                                if (f != null) {
                                    // pendingAction is assigned before the filter update and the
                                    // refresh run, so both calls see the new action.
                                    f.pendingAction = action
                                    f.updateCategoryFilter()
                                    f.readSearchArguments()
                                    f.refreshSearch()
                                }
                            }

                            is SearchEpisodesFragment -> {
                                val f: SearchEpisodesFragment? = BaseFragment.currentFragment as? SearchEpisodesFragment
                                if (f != null) {
                                    f.pendingAction = action
                                    f.updateCategoryFilter()
                                    // The episodes screen restores its query here, whereas the
                                    // podcasts branch above calls readSearchArguments at the same
                                    // step.
                                    f.restoreSearchQuery()
                                    f.refreshSearch()
                                }
                            }

                            else -> {
                                if (it.searchSuggestion.id != "all") {
                                    BaseFragment.putAction(action)
                                }
                                val f: SearchFragment? = BaseFragment.currentFragment as? SearchFragment
                                if (f != null) {
                                    // Both lookups use the current tab of MainActivity, or index 0
                                    // when there is no current activity.
                                    val a = BaseFragment.actionsByTab[MainActivity.currentActivity?.currentTab ?: 0]
                                    f.currentFilters = BaseFragment.allSearchTypeFilters[MainActivity.currentActivity?.currentTab ?: 0]
                                    // If no action is stored for the tab, the category filter is
                                    // reset. This is the case after picking "all", since
                                    // putAction(action) was skipped.
                                    if (a == null) {
                                        f.resetCategoryFilter()
                                    } else {
                                        f.applyCategoryFilter()
                                        f.syncCategoryFilter()
                                    }
                                } else {
                                    // When search is not showing, it is opened with whatever text
                                    // the toolbar field holds. The category action has already
                                    // been stored for that screen to pick up.
                                    val tb = BaseFragment.toolbar.findViewById<EditText?>(R.id.editText)
                                    MainActivity.openSearch("${tb?.text}")
                                }
                            }
                        }
                    }
                }
            }

            2 -> {
                val s = target as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder
                try {

                    // Tapping the episode that is already playing does nothing. Any other episode
                    // in the playlist is played by seeking the player to its row position, and the early
                    // return ends the click there.
                    if (MainActivity.episodeFragment.currentEpisodeId() != s.episode.id) {
                        // e is non-null only for downloaded episodes. Only those receive the
                        // playlist reference before the player is moved.
                        val e: Episode?
                        if (s.episode.isDownloaded) {
                            e = s.episode
                        } else {
                            e = null
                        }

                        // The playlist position is set to the tapped row before the seek. For
                        // example, tapping the third row sets position 2 and seeks to 2 at 0L.
                        if (s.episode.playlist != null) {
                            (s.episode.playlist)?.position = (s.bindingAdapterPosition)
                        }

                        if (e != null)
                            e.playlist = s.episode.playlist

                        // The player is told to seek first. The fragment is then told the episode
                        // changed, and its views are redrawn in that order.
                        MainActivity.episodeFragment.player()?.seekTo(s.bindingAdapterPosition, 0L)
                        MainActivity.episodeFragment.onEpisodeChanged()
                        MainActivity.episodeFragment.refreshViews()
                        return
                    }
                } catch (e: Throwable) {
                    // a failed switch of the playing episode is ignored
                }
            }

            3 -> {
                val s = target as EpisodeItem.EpisodeViewHolder
                // As in the other episode branches, a downloaded episode is passed as e, and a
                // non-downloaded one is passed as showEpisode. Exactly one of the two is non-null.
                val e: Episode?
                if (s.episode.isDownloaded) {
                    e = s.episode
                } else {
                    e = null
                }


                e?.playlist = s.extraInfo

                // The playlist position comes from the episode's icon value, and falls back to 0
                // when that is null. When extraInfo is null, neither this line nor the playlist
                // assignment above has any effect.
                s.extraInfo?.position = s.episode.icon ?: 0

                // The fifth argument is true only when the episode was opened from the
                // SIMILAR_EPISODE route.
                MainActivity.startEpisode(s.episodeViewedFromType, s.episode.id, s.extraInfo, e, s.episodeViewedFromType == ScreenRoute.SIMILAR_EPISODE, showEpisode = if (s.episode.isDownloaded) null else s.episode)
            }

            4 -> {
                val s = target as EpisodeSmallItem.EpisodeSmallViewHolder
                val e: Episode?
                if (s.episode.isDownloaded) {
                    e = s.episode
                } else {
                    e = null
                }
                // i is the mirror of e: it holds the episode only when it is not downloaded.
                val i: Episode?
                if (s.episode.isDownloaded) {
                    i = null
                } else {
                    i = s.episode
                }
                // The route is always CONTINUE_LISTENING here, and the playlist comes from the
                // episode itself rather than from the holder.
                MainActivity.startEpisode(ScreenRoute.CONTINUE_LISTENING, s.episode.id, s.episode.playlist, e, showEpisode = i)
            }

            5 -> {
                (target as OptionsContainerItem.OptionsContainerHolder).let {
                    // The holder's own callback decides what a filter tap does.
                    it.onFilterClick.invoke()
                }
            }

            6 -> {
                val s = target as SubscriptionsItem
                // A null onChanged makes the tap do nothing.
                s.onChanged?.invoke()
            }

            7 -> {
                val s = target as LargePlaylistItem.LargePlaylistHolder
                // Large and small playlist rows open the same playlist screen by id.
                MainActivity.openPlaylist(s.playlist.id)
            }

            8 -> {
                val s = target as SmallPlaylistItem.SmallPlaylistHolder
                MainActivity.openPlaylist(s.playlist.id)
            }

            10 -> {
                val s = target as TopicItem.TopicHolder
                // The topic's flag is flipped first, and the set of selected topics follows the
                // new value. When PickTopicsActivity.instance is null, only the flag and the
                // animation change.
                s.topic.selected = !s.topic.selected
                if (s.topic.selected) {
                    PickTopicsActivity.instance?.selectedTopics?.add(s.topic)
                } else {
                    PickTopicsActivity.instance?.selectedTopics?.remove(s.topic)
                }
                // The continue button is refreshed after each toggle, so it reflects the selection
                // that now holds.
                PickTopicsActivity.instance?.updateContinueButton()
                s.animateSelection(true)
            }

            11 -> {
                val s = target as User
                MainActivity.openProfile(s.id)
            }

            9 -> {
                val s = target as PodcastMediumItem.MediumViewHolder
                // The bottom sheet is tagged "PodcastDetail" here, while branch 19 builds the same
                // menu under the tag "podcastDetail".
                UiUtils.showBottomSheet(MenuBuilder.podcastMenu(s.podcast, ShareType.PODCAST), "PodcastDetail")
            }

            12 -> {
                (target as CategoriesBottomSheet).let {
                    it.dismiss()
                }
            }

            13 -> {
                (target as QrCodeSheet).let {
                    // The QR image is generated on the first save only. Later taps reuse the
                    // stored bitmap.
                    if (it.qrBitmap == null)
                        it.generateQrCode()
                    val bitmap = it.qrBitmap!!
                    val application = RallabexApplication.getInstance()

                    // The activity used for the permission check is MainActivity's current one,
                    // else LoginActivity's instance. If neither exists, nothing is saved.
                    val activity: Activity = MainActivity.currentActivity ?: LoginActivity.instance ?: return
                    // Without the storage permission, the tap only asks for it and saves nothing.
                    // The user has to tap again once it is granted.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // the request is the same whether a rationale should be shown or not
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 24)
                        } else {
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 24)
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // On Android 10 and later, the image goes through MediaStore into
                        // Pictures/QR_Code.
                        val values = UiUtils.createImageContentValues()
                        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + "QR_Code")
                        // IS_PENDING stays true while the bytes are written, which keeps the entry
                        // hidden from other apps until the update below.
                        values.put(MediaStore.Images.Media.IS_PENDING, true)
                        val uri = application.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        if (uri != null) {
                            val os = application.contentResolver.openOutputStream(uri)
                            if (os != null) {
                                try {
                                    // PNG is lossless, so the quality value of 100 does not change
                                    // the output.
                                    os.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, os) }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                }
                            }
                            // The pending flag is cleared even if compress threw, because the
                            // exception is caught above. If insert returned null, nothing is
                            // written or updated.
                            values.put(MediaStore.Images.Media.IS_PENDING, false)
                            application.contentResolver.update(uri, values, null, null)
                        }
                    } else {
                        // Before Android 10, the file is written directly to a folder named after
                        // the app on external storage.
                        val root = Environment.getExternalStorageDirectory().toString()
                        val myDir = File(root + File.separator + UiUtils.getStringRes(R.string.app_name))
                        if (!myDir.exists()) {
                            myDir.mkdirs()
                        }
                        // The file name is the current time in milliseconds followed by .png, so
                        // each tap writes a new file.
                        val name = "${System.currentTimeMillis()}.png"
                        val file = File(myDir, name)
                        file.createNewFile()
                        val out = FileOutputStream(file)
                        try {
                            out.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                        // After writing, the file's absolute path is registered with MediaStore
                        // through the DATA column so that galleries can list it.
                        val values = UiUtils.createImageContentValues()
                        values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                        application.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    }
                }
            }

            14 -> (target as EmailResetPasswordFragment).let {
                it.submit()
            }

            15 -> (target as SMSConfirmPasswordResetFragment).let {
                // The resend button is looked up in the fragment's view and passed along. It is
                // null if the view is gone.
                it.resendCode(it.view?.findViewById<View?>(R.id.sendCodeAgainButton))
            }

            16 -> (target as DownloadsFragment).let {
                it.clearSelection()
            }

            17 -> (target as ListenLaterFragment).let {
                // Selection mode is left before the refresh, so the reload runs in normal mode.
                it.setSelectionMode(false)
                it.onRefresh()
            }

            18 -> (target as Ref.BooleanRef).let {
                // Only the flag changes here; no view is updated by this branch.
                it.element = true
            }

            19 -> (target as PodcastFragment).let {
                UiUtils.showBottomSheet(MenuBuilder.podcastMenu(it.podcast, ShareType.PODCAST), "podcastDetail")
            }

            20 -> (target as BirthdayFragment).let {
                it.onUserReady()
            }

            21 -> (target as ChangeEmailAddressFragment).let {
                it.submit()
            }

            22 -> (target as EmailConfirmationFragment).let {
                it.submit()
            }

            23 -> (target as LoginFragment).let {
                it.submit()
            }

            24 -> (target as LoginRallabexFragment).let {
                // The click is tracked before the sign-in starts.
                Analytics.trackItemEvent("Click", "Google Login")
                it.startGoogleSignIn()
            }

            25 -> (target as MobileNumberConfirmationFragment).let {
                it.resendCode(it.view?.findViewById<View?>(R.id.sendCodeAgainButton))
            }

            26 -> (target as PasswordFragment).let {
                it.submit()
            }

            27 -> (target as QrCodeScannerFragment).let {
                // isScanning records whether the light is on. The first tap turns it on with a
                // white label; the next turns it off and dims the label to white80.
                if (!it.isScanning) {
                    it.view?.findViewById<ImageView>(R.id.flashImageView)?.setImageResource(R.drawable.ic_highlight_on)
                    it.view?.findViewById<TextView?>(R.id.flashTextView)?.setTextColor(AppGlobals.getColor(R.color.white))
                    // The scanner view is found through MainActivity's current activity rather
                    // than through the fragment's own view.
                    MainActivity.currentActivity?.findViewById<QRScannerView?>(R.id.scannerView)?.setFlash(true)
                    (it.view?.findViewById<TextView?>(R.id.flashTextView))?.setText(R.string.tap_to_turn_light_off)
                    it.isScanning = true
                } else {
                    it.view?.findViewById<TextView?>(R.id.flashTextView)?.setTextColor(AppGlobals.getColor(R.color.white80))
                    it.view?.findViewById<ImageView?>(R.id.flashImageView)?.setImageResource(R.drawable.ic_highlight_off)
                    MainActivity.currentActivity?.findViewById<QRScannerView?>(R.id.scannerView)?.setFlash(false)
                    (it.view?.findViewById<TextView>(R.id.flashTextView))?.setText(R.string.tap_to_turn_light_on)
                    it.isScanning = false
                }
            }

            28 -> (target as SettingsFragment).let {
                // The switch state is read at the moment of the click. It requires the fragment's
                // view and inAppSoundSwitch to exist, because the value is force-unwrapped.
                val sharePrefs = ListSorter.getInstance()
                // apply() writes the preference asynchronously under keyInAppSoundActivated.
                sharePrefs.prefs.edit().putBoolean(sharePrefs.keyInAppSoundActivated, (it.view?.findViewById<SwitchMaterial>(R.id.inAppSoundSwitch))?.isChecked!!).apply()
            }

            else -> (target as ConfirmAccountDeletionFragment).let {
                // The keyboard is hidden before validation, whether or not the check passes.
                InputWindowUtils.hideKeyboard(MainActivity.currentActivity)
                // The login call is made only when the local password check succeeds.
                if (it.validatePassword()) {
                    val user = SessionManager.buildSignedInUser()
                    // The signed-in user's identifier is sent, or an empty string when there is
                    // none, together with the trimmed field text, so "  pass " becomes "pass".
                    // PasswordCheckResultHandler receives the fragment to act on the result.
                    AuthApi.login(user?.identifier ?: "", ((it.view?.findViewById<TextInputEditText?>(R.id.textInputEditText)?.text)?.toString() ?: "").trim(), PasswordCheckResultHandler(it))
                }
            }
        }
    }

}
