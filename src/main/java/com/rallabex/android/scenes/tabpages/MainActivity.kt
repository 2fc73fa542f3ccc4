/*
 * Hosts the app's four navigation tabs, the sliding episode player, the QR scanner and the
 * connectivity banner, and exposes navigation helpers to other screens through its companion. The
 * companion keeps a static currentActivity, set in onCreate after setContentView and cleared in
 * onDestroy; while it is null, each companion helper does nothing or only part of its work. Each
 * tab is a NavigationFragment with its own NavController, and navigation goes to whichever tab
 * currentTab names. The bottom navigation view and the pager drive each other through
 * onNavigationItemSelected and onPageSelected, while backStack records tab switches for the back
 * button. Failures in navigation and back handling go to recover(), which stops listening tracking
 * and calls recoverActivity.
 */
package com.rallabex.android.scenes.tabpages

import analytics.Analytics
import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.Camera
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.speech.RecognizerIntent
import android.support.v4.media.MediaBrowserCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import app.navigation.AppNavigator
import app.api.UsersApi
import app.clicks.AccountNavigationClickListener
import app.clicks.EpisodeControlHeaderItem
import app.feed.AppGlobals
import app.feed.ListeningTracker
import app.feed.SessionManager
import app.feed.StorageHolder
import app.feed.UiUtils
import app.layout.FakeNavLayoutListener
import app.library.Episode
import app.library.Playlist
import app.library.Query
import app.library.Sort
import app.listeners.DispatchingClickListener
import app.login.BaseActivity
import app.login.BaseFragment
import app.model.enums.ScreenRoute
import app.model.user.Cancellable
import app.model.user.Refreshable
import app.nav.NavTabAction
import app.nav.NavigationFragment
import app.player.tabs.ConnectionStatusAction
import app.player.tabs.DelayedCompletionPoller
import app.player.tabs.DelayedRefreshTask
import app.player.tabs.EmptyBrowserCallback
import app.player.tabs.PanelClickListener
import app.player.tabs.PlaybackErrorReceiver
import app.player.tabs.PlayerTitleShowAction
import app.player.tabs.QueueUpdateHandler
import app.player.tabs.ScannerTeardownAction
import app.playlist.sheet.BaseBottomSheet
import app.playlist.sheet.QrCodeSheet
import com.rallabex.android.scenes.listen.podcast.PodcastFragment
import app.prefs.ListSorter
import app.subscription.ui.InputWindowUtils
import app.ui.ViewUtils
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.ui.PlayerControlView
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.QRScannerView
import com.rallabex.android.scenes.common.player.AudioPlayerService
import com.rallabex.android.scenes.listen.episode.EpisodeFragment
import com.rallabex.android.scenes.listen.search.SearchFragment
import com.rallabex.android.scenes.onboarding.PickTopicsActivity
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.tabpages.navigation.NonSwipingViewPager
import com.rallabex.android.views.SimpleOptionView
import com.google.zxing.Result
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import java.util.Locale
import java.util.Stack
import me.dm7.barcodescanner.zxing.ZXingScannerView
import net.ixrino.ConnectivityReceiver
import androidx.fragment.app.FragmentStatePagerAdapter

class MainActivity: BaseActivity(), ViewPager.OnPageChangeListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, ZXingScannerView.ResultHandler {

    /**
     * Static state shared with fragments and other screens; toolbar, notificationBadge and
     * episodeFragment hold views or fragments of the activity that last ran onCreate.
     */
    companion object Navigator {
        /**
         * Set only after the main layout is inflated, so findViewById calls made through it find
         * that layout's views.
         */
        @JvmField
        var currentActivity: MainActivity? = null

        /** This navigator, for callers that hold it. */
        @JvmField val navigator: Navigator = this

        /**
         * Three aliases of currentActivity; each read returns its present value, not one captured
         * earlier.
         */
        val instance: MainActivity? get() = currentActivity
        val current: MainActivity? get() = currentActivity
        val mainActivity: MainActivity? get() = currentActivity
        /**
         * Assigned in onCreate; reading it before the first onCreate throws
         * UninitializedPropertyAccessException. The notification badge is attached to this
         * toolbar.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var toolbar: Toolbar

        /**
         * Created 500 ms after onCreate, so it is null for that window; setNotificationCount still
         * stores the count then, and onCreate replays it once the badge exists.
         */
        var notificationBadge: BadgeDrawable? = null

        var notificationCount: Int = 0
            private set

        /**
         * A placeholder until onCreate replaces it with the fragment inflated at
         * R.id.episodeDetail; the slide and player helpers read whichever instance is stored here.
         */
        @JvmField
        var episodeFragment = EpisodeFragment()

        var active = true

        /**
         * Maps the panel's slide offset, 0 collapsed and 1 expanded, onto the player views and the
         * window colours; offsets outside 0..1 are ignored. The mini player fades over 0 to 0.07,
         * and the detail and top bar fade in over 0.07 to 0.38. For example, at 0.035 playerAlpha
         * is 1 - 0.035/0.07 = 0.5, and at 0.38 episodeAlpha is 0, so the detail alpha is 1.
         */
        @JvmStatic
        fun applySlideOffset(activity: MainActivity, slideOffset: Float) {
            if (slideOffset > 1 || slideOffset < 0) return

            val playerAlpha = 1 - (slideOffset - 0.0f) / 0.07f
            val episodeAlpha = 1 - (slideOffset - 0.07f) / 0.31f

            val fragmentView = episodeFragment.view
            fragmentView?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.alpha = playerAlpha
            fragmentView?.findViewById<ConstraintLayout>(R.id.episodeDetailContainer)?.alpha = 1 - episodeAlpha
            fragmentView?.findViewById<LinearLayout>(R.id.topBarContainer)?.alpha = 1 - episodeAlpha

            fragmentView?.findViewById<LinearLayout>(R.id.topBarContainer)?.let {
                ViewUtils.setShown(it, slideOffset != 0f)
            }
            // Above 0.9 the panel counts as expanded: the mini player is hidden and the episode's
            // top bar recomputes its own alpha.
            val expanded = slideOffset > 0.9
            fragmentView?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.let {
                ViewUtils.setShown(it, !expanded)
            }

            // Clearing the player first makes the next assignment a real change, so
            // PlayerControlView binds to episodeFragment.player again instead of skipping an
            // identical instance.
            if (!expanded) {
                fragmentView?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.player = null
                fragmentView?.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.player = episodeFragment.player
            }

            if (slideOffset > 0.9) {
                episodeFragment.updateTopBarAlpha()
            }

            // navBaseY stays 0 until the nav bar's resting position is recorded, and until then
            // the bar is not moved. The bar and the delete row slide down by the nav height times
            // the offset, e.g. 168 px × 0.5 = 84 px below navBaseY.
            if (activity.navBaseY != 0.0f) {
                val height = activity.findViewById<BottomNavigationView>(R.id.navView)?.height ?: 0
                val offset = (height * slideOffset)
                activity.findViewById<BottomNavigationView>(R.id.navView)?.y = activity.navBaseY + offset
                activity.findViewById<LinearLayout>(R.id.bottomDeleteButton)?.y = activity.navBaseY + offset
            }
            // Both ends of the slide set fixed window colours; positions in between set the status
            // bar to backgroundColorElevated, with each channel multiplied by factor and capped at
            // 255.
            if (slideOffset == 1.0f) {
                UiUtils.setWindowBackgroundColor(activity.window)
            } else if (slideOffset == 0.0f) {
                UiUtils.setWindowElevatedBackgroundColor(activity.window)
            } else {
                val color = AppGlobals.getColor(R.color.backgroundColorElevated)
                val factor = 1 - slideOffset * 0.0f
                val alpha = Color.alpha(color)
                val red = ViewUtils.round(Color.red(color) * factor)
                val green = ViewUtils.round(Color.green(color) * factor)
                val blue = ViewUtils.round(Color.blue(color) * factor)
                InputWindowUtils.setStatusBarColorCompat(
                    activity.window,
                    Color.argb(alpha, Math.min(red, 255), Math.min(green, 255), Math.min(blue, 255))
                )
            }
        }

        /**
         * Builds an EpisodeOpenTask and runs it at once when AudioPlayerService already exists.
         * Otherwise it starts the service in the foreground, connects a MediaBrowserCompat to it
         * and posts a DelayedCompletionPoller holding the task to playerHandler after 10 ms.
         * keyCanOpenPlaylist is written before the currentActivity check, so it is set even when
         * there is no activity and nothing else happens.
         */
        fun startEpisode(episodeViewedFromType: ScreenRoute,
                         episodeId: String? = null,
                         playlist: Playlist? = null,
                         startTime: Episode? = null,
                         disableAnimation: Boolean = false,
                         resetContext: Boolean = true,
                         showEpisode: Episode? = null,
                         shouldPreferPlaylist: Boolean = false,
                         isFromPlaylist: Boolean = true) {
            val preferences = ListSorter.getInstance()
            preferences.prefs.edit().putBoolean(preferences.keyCanOpenPlaylist, true).apply()

            // do the player set up task only after the audio service is up
            val foreActivity = currentActivity ?: return
            val setUpTask = EpisodeOpenTask(episodeViewedFromType, playlist, episodeId, shouldPreferPlaylist,
                    isFromPlaylist, startTime, disableAnimation, resetContext, showEpisode)

            if (AudioPlayerService.instance != null) {
                setUpTask.invoke()
                return
            }

            Util.startForegroundService(foreActivity, Intent(foreActivity, AudioPlayerService::class.java))
            val mediaBrowser = MediaBrowserCompat(foreActivity, ComponentName(foreActivity, AudioPlayerService::class.java),
                    EmptyBrowserCallback(), foreActivity.intent.extras)
            mediaBrowser.connect()

            foreActivity.playerHandler.postDelayed(DelayedCompletionPoller(setUpTask, foreActivity, 10L), 10L)
        }

        /**
         * First runs NavTabAction on the current tab with the autocomplete destination. This goes
         * through tryOrNull, so a failure there does not stop the search. It then navigates to the
         * search screen with the query under search_query.
         */
        fun openSearch(searchQuery: String) {
            val args = bundleOf("search_query" to searchQuery)

            currentActivity?.let { mostActivity ->
                val folder = mostActivity.tabs[mostActivity.currentTab]
                UiUtils.tryOrNull(NavTabAction(folder, R.id.searchAutocompleteFragment))
            }
            navigate(R.id.action_global_searchFragment, args)
        }

        @JvmOverloads fun openSearchAutocomplete(query: String? = null) {
            navigate(R.id.action_global_searchAutocompleteFragment,
                bundleOf("search_query" to query))
        }

        /**
         * Reopens autocomplete with the visible fragment's search text, or an empty string when
         * there is no current fragment or it has no text.
         */
        fun searchWithCurrentText() {
            val fragment = BaseFragment.currentFragment
            openSearchAutocomplete(fragment?.searchText ?: "")
        }

        fun openPlaylist(playlistId: String) {
            navigate(R.id.action_global_playlistFragment, bundleOf("playlist_id" to playlistId))
        }

        /**
         * Skips navigation when the visible fragment already shows this podcast, so a repeated
         * link does not stack the same podcast screen.
         */
        fun openPodcast(podcastId: String) {
            val fragment = BaseFragment.currentFragment as? PodcastFragment
            if (fragment?.podcast?.id == podcastId) return
            navigate(R.id.action_global_podcastFragment, bundleOf("podcast_id" to podcastId))
        }

        fun openFollowers(userId: String, userName: String, activeTabIndex: Int) {
            navigate(R.id.action_global_followersFollowingsFragment,
                bundleOf(
                        "user_id" to userId,
                        "user_name" to userName,
                        "tab_index" to activeTabIndex)
                )
        }

        fun openProfile(userId: String) {
            navigate(R.id.action_global_profileFragment, bundleOf("user_id" to userId))
        }

        fun openDownloads() {
            navigate(R.id.action_global_downloadsFragment, null)
        }

        /**
         * A count of 0 or less hides the badge while keeping the number; the count is stored even
         * before the badge has been created.
         */
        fun setNotificationCount(notificationCount: Int) {
            notificationBadge?.setNumber(notificationCount)
            notificationBadge?.setVisible(notificationCount > 0)
            this.notificationCount = notificationCount
        }

        /**
         * Sends the action to the NavController of the tab at currentTab rather than a shared one,
         * so the destination lands on that tab's own stack. Any throwable, such as an action that
         * tab's graph does not know, leads to recover().
         */
        fun navigate(resId: Int, args: Bundle?) {
            val mostActivity = currentActivity ?: return
            val folder = mostActivity.tabs[mostActivity.currentTab]

            try {
                folder.getHostActivity().findNavController(folder.navHostId).navigate(resId, args)
            } catch (e: Throwable) {
                currentActivity?.recover()
            }
        }

        /**
         * Applies offset 0 immediately as well as setting the panel state, so the player views,
         * nav bar and window colour take the collapsed look without waiting for slide callbacks.
         */
        fun collapsePlayer() {
            currentActivity?.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
                ?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
            currentActivity?.let {
                applySlideOffset(it, 0.0f)
            }
        }

        fun getBottomNav(): BottomNavigationView? {
            return currentActivity?.findViewById(R.id.navView)
        }

        fun getBottomNavigation(): BottomNavigationView? = getBottomNav()

        /** Pops the selected tab back to its start destination; a failure hands off to recover(). */
        fun popToRoot() {
            val activity = currentActivity ?: return
            val tab = activity.tabs[activity.currentTab]
            try {
                val navController = tab.getHostActivity().findNavController(tab.navHostId)
                navController.popBackStack(navController.graph.startDestination, false)
            } catch (e: Throwable) {
                activity.recover()
            }
        }

        /**
         * Runs what at once unless the panel is EXPANDED; a missing activity or panel counts as
         * not expanded. Otherwise it collapses the player and parks what in pendingAction, which
         * the panel listener runs on reaching COLLAPSED. A second call made before then replaces
         * the first action.
         */
        fun runWhenCollapsed(what: () -> Unit) {
            val panelState = currentActivity?.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
                ?.panelState
            if (panelState != SlidingUpPanelLayout.PanelState.EXPANDED) {
                what.invoke()
                return
            }
            collapsePlayer()
            // run once the panel reports the collapsed state
            currentActivity?.pendingAction = what
        }

        /**
         * Swaps the bottom navigation for the delete row and back. The trailing text on
         * deleteButton is set in both modes, but the click listener only when enabling.
         */
        fun setDeleteMode(enabled: Boolean, deleteAction: () -> Unit, deleteText: String) {
            if (enabled) {
                currentActivity?.findViewById<BottomNavigationView>(R.id.navView)?.let { ViewUtils.setVisible(it, false) }
                currentActivity?.findViewById<LinearLayout>(R.id.bottomDeleteButton)?.setOnClickListener(DispatchingClickListener(deleteAction))
                currentActivity?.findViewById<LinearLayout>(R.id.bottomDeleteButton)?.let { ViewUtils.setShown(it, true) }
            } else {
                currentActivity?.findViewById<BottomNavigationView>(R.id.navView)?.let { ViewUtils.setVisible(it, true) }
                currentActivity?.findViewById<LinearLayout>(R.id.bottomDeleteButton)?.let { ViewUtils.setShown(it, false) }
            }
            currentActivity?.findViewById<SimpleOptionView>(R.id.deleteButton)?.setTrailingText(deleteText)
        }

        /**
         * Unlike openLogin, starts LoginActivity without FLAG_ACTIVITY_CLEAR_TOP; in both cases
         * this activity finishes after the start.
         */
        fun openLoginScreen() {
            val mostActivity = currentActivity ?: return
            val intent = Intent(currentActivity, LoginActivity::class.java)
            mostActivity.startActivity(intent, null)
            mostActivity.finish()
        }

        /**
         * Reads a path such as "/podcasts/42": splitting on '/' gives ["", "podcasts", "42"], so
         * parts[1] is the kind and parts[2] the id. A link with fewer than three parts throws
         * IndexOutOfBoundsException, which the empty catch swallows, and an unknown kind matches
         * no branch; both do nothing. QR scan results also arrive here.
         */
        fun handleDeepLink(link: String) {
            InputWindowUtils.hideKeyboard(BaseActivity.current)
            val parts = link.split('/')
            try {
                val resourceType = parts[1]

                val resourceId = parts[2]

                when (resourceType) {
                    "playlists" -> {
                        openPlaylist(resourceId)
                    }
                    "podcasts" -> {
                        openPodcast(resourceId)
                    }
                    "episodes" -> {
                        startEpisode(ScreenRoute.LINK, resourceId)
                    }
                    "users" -> {
                        openProfile(resourceId)
                    }
                }
            } catch (t: Throwable) { }

        }

        /** Opens an app link path such as "/podcasts/{id}" (see handleDeepLink). */
        fun navigate(link: String) = handleDeepLink(link)

        /**
         * Form of a compiled call with default arguments: bit n of [mask] set means argument n
         * (counting from [episodeViewedFromType] as 0) takes its default.
         */
        fun startEpisode(navigator: Navigator, episodeViewedFromType: ScreenRoute, episodeId: String?, playlist: Playlist?,
                         startTime: Episode?, disableAnimation: Boolean, resetContext: Boolean, showEpisode: Episode?,
                         shouldPreferPlaylist: Boolean, isFromPlaylist: Boolean, mask: Int) =
            navigator.startEpisode(episodeViewedFromType, episodeId, playlist, startTime, disableAnimation,
                resetContext || mask and 32 != 0, showEpisode, shouldPreferPlaylist, isFromPlaylist || mask and 256 != 0)

        /** The episode in the player; throws when there is none. */
        fun currentEpisode(): Episode = episodeFragment.currentEpisode!!

        /**
         * Null-tolerant form of currentEpisode for callers that may have no episode loaded.
         */
        fun currentEpisodeOrNull(): Episode? = episodeFragment.currentEpisode

        fun submitSearch(query: String) = openSearch(query)

        fun openFollowList(userId: String, userName: String, activeTabIndex: Int) = openFollowers(userId, userName, activeTabIndex)

        fun setBadgeCount(count: Int) = setNotificationCount(count)

        /** The library header's downloads entry. */
        fun onLibraryHeaderIconClick() = openDownloads()

        fun updateTitle(title: String) {
            currentActivity?.supportActionBar?.title = title
        }

        /**
         * Forwards to the activity's override, so companion callers get the same scanner, player
         * and tab back order.
         */
        fun onBackPressed() {
            currentActivity?.onBackPressed()
        }
    }

    /**
     * History of tab indices switched to, oldest first; onCreate seeds it with the starting tab,
     * and back pops it down to that single entry. Indices may repeat, e.g. 0, 1, 0 after moving
     * from home to explore and back to home.
     */
    private val backStack = Stack<Int>()

    /**
     * Maps pager index to menu item id, mirrored under RTL to match the reversed tab list below.
     * In both layouts home sits at the index currentTab starts from: 3 in RTL, 0 otherwise.
     */
    private val menuIdByIndex: Map<Int, Int> = if (UiUtils.isRtl()) {
        mapOf(
            0 to R.id.navigation_library,
            1 to R.id.navigation_subscriptions,
            2 to R.id.navigation_explore,
            3 to R.id.navigation_home
        )
    } else {
        mapOf(
            0 to R.id.navigation_home,
            1 to R.id.navigation_explore,
            2 to R.id.navigation_subscriptions,
            3 to R.id.navigation_library
        )
    }
    /**
     * Holds the tab fragments in pager order, mirrored like menuIdByIndex. Entry n must line up
     * with menuIdByIndex[n], because the pager and the bottom navigation share these indices.
     */
    private val tabs = if (UiUtils.isRtl())
        arrayListOf(
            NavigationFragment.newInstance(R.layout.content_library_base, R.id.nav_host_library),
            NavigationFragment.newInstance(R.layout.content_subscriptions_base, R.id.nav_host_subscriptions),
            NavigationFragment.newInstance(R.layout.content_explore_base, R.id.nav_host_explore),
            NavigationFragment.newInstance(R.layout.content_home_base, R.id.nav_host_home)
    ) else
        arrayListOf(
            NavigationFragment.newInstance(R.layout.content_home_base, R.id.nav_host_home),
            NavigationFragment.newInstance(R.layout.content_explore_base, R.id.nav_host_explore),
            NavigationFragment.newInstance(R.layout.content_subscriptions_base, R.id.nav_host_subscriptions),
            NavigationFragment.newInstance(R.layout.content_library_base, R.id.nav_host_library)
    )
    /**
     * Index of the tab in view; the pager listener in initViews keeps it current, and the
     * companion uses it to pick the tab whose NavController receives navigation.
     */
    @JvmField var currentTab = if (UiUtils.isRtl()) tabs.size - 1 else 0
    val selectedTab: Int get() = currentTab
    lateinit var logoView: ImageView
    /**
     * Resting y of the bottom navigation; applySlideOffset moves the nav bar only while this is
     * nonzero.
     */
    var navBaseY = 0.0f
    private var connectivityReceiver: ConnectivityReceiver? = null
    private lateinit var receiver: BroadcastReceiver
    /**
     * False for 5 s after each onStart and onResume; while it is false, the connectivity
     * receiver's connected callback shows nothing.
     */
    var online = false

    /**
     * uiHandler carries the periodic DelayedRefreshTask, and playerHandler carries the poller that
     * waits for AudioPlayerService.
     */
    val uiHandler = Handler()
    val playerHandler = Handler()

    /**
     * Errors from stopping listening tracking are swallowed so that super.onStop still runs.
     */
    override fun onStop() {
        try {
            ListeningTracker.stopListeningEpisode()
        } catch (ex: Throwable) { }
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Reverse lookup: the position of the id among the map's values picks the key at that
     * position, e.g. navigation_explore in LTR gives index 1. An id not in the map makes indexOf
     * return -1 and elementAt throw IndexOutOfBoundsException.
     */
    private fun indexForMenuItem(menuItemId: Int): Int {
        return menuIdByIndex.keys.elementAt(menuIdByIndex.values.indexOf(menuItemId))
    }

    /**
     * Holds the action waiting for the panel to collapse; runWhenCollapsed sets it, and it is
     * cleared after running once.
     */
    private var pendingAction: (() -> Unit)? = null

    override fun initViews() {

        // Keeps currentTab equal to the pager's item after each page change. This runs alongside
        // the activity's own onPageSelected, which syncs the bottom navigation.
        findViewById<NonSwipingViewPager>(R.id.main_pager)?.addOnPageChangeListener(object: ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) { }

            override fun onPageSelected(position: Int) {

                currentTab = findViewById<NonSwipingViewPager>(R.id.main_pager).currentItem
            }

        })

        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.addPanelSlideListener(object: SlidingUpPanelLayout.PanelSlideListener {

            override fun onPanelSlide(panel: View, slideOffset: Float) {
                applySlideOffset(this@MainActivity, slideOffset)
            }

            // EXPANDED refreshes the top bar and the download status. COLLAPSED resets the playing
            // context, then runs any pendingAction once. DRAGGING returns before padding changes,
            // and every other state pads the pager for the mini player unless that state is
            // HIDDEN.
            override fun onPanelStateChanged(panel: View, previousState: SlidingUpPanelLayout.PanelState, newState: SlidingUpPanelLayout.PanelState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    episodeFragment.updateTopBarAlpha()
                    EpisodeControlHeaderItem.downloadControl?.refreshStatus()
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    episodeFragment.resetPlayingContext()
                }
                if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    pendingAction?.let {
                        it.invoke()
                        pendingAction = null
                    }
                }
                if (newState == SlidingUpPanelLayout.PanelState.DRAGGING) return
                val isActive = newState != SlidingUpPanelLayout.PanelState.HIDDEN

                updatePagerPadding(isActive)

            }

        })
        val slidingUpPanelLayout = findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
        slidingUpPanelLayout?.setFadeOnClickListener(AccountNavigationClickListener.LOGOUT)

        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.setOnClickListener(PanelClickListener(this))

        findViewById<View>(R.id.fakeNavView)?.viewTreeObserver?.addOnGlobalLayoutListener(FakeNavLayoutListener(this))

    }

    /**
     * Bottom padding keeps pager content clear of the nav bar and, while the player shows, of the
     * mini player too; with dimensions of 56 and 64 px the padding is 120. requestLayout makes the
     * new padding take effect.
     */
    fun updatePagerPadding(isActive: Boolean) {
        val miniPlayerHeight = UiUtils.getDimension(R.dimen.mini_player_height)
        var pagerPadding = UiUtils.getDimension(R.dimen.nav_bar_height)

        if (isActive) {
            pagerPadding += miniPlayerHeight
        }
        findViewById<NonSwipingViewPager>(R.id.main_pager)?.setPadding(0, 0, 0, pagerPadding.toInt())

        findViewById<NonSwipingViewPager>(R.id.main_pager)?.requestLayout()
    }

    /**
     * Disabled renders deleteButton at half opacity and stops it taking clicks. The setter needs
     * the delete view in the layout, since findViewById is not null-checked here.
     */
    var deleteButtonEnabled: Boolean = true
        set(enabled) {
            field = enabled
            if (enabled) {
                findViewById<SimpleOptionView>(R.id.deleteButton).alpha = 1.0f
                findViewById<SimpleOptionView>(R.id.deleteButton).isEnabled = true
            } else {
                findViewById<SimpleOptionView>(R.id.deleteButton).alpha = 0.5f
                findViewById<SimpleOptionView>(R.id.deleteButton).isEnabled = false
            }

        }

    /**
     * Unregisters any previous receiver first, because onStart calls this on every start and a
     * second registration would duplicate callbacks. Disconnection shows the black no-connection
     * banner at once. Reconnection shows the green back-online banner only while online is true,
     * then hands off to ConnectionStatusAction after 3 s.
     */
    fun registerConnectivityReceiver() {
        connectivityReceiver?.let { unregisterReceiver(it) }
        connectivityReceiver = ConnectivityReceiver(onDisconnected = {
            ViewUtils.setVisible(findViewById<LinearLayout>(R.id.connectionStatus), true)
            findViewById<LinearLayout>(R.id.connectionStatus).background = AppGlobals.getColorDrawable(R.color.strongBlack)
            findViewById<TextView>(R.id.statusTextView)?.text = UiUtils.getString(R.string.no_connection)
        }, onConnected =  {
            if (online) {
                ViewUtils.setVisible(findViewById<LinearLayout>(R.id.connectionStatus), true)
                findViewById<LinearLayout>(R.id.connectionStatus).background = AppGlobals.getColorDrawable(R.color.green)
                findViewById<TextView>(R.id.statusTextView)?.text = UiUtils.getString(R.string.back_online)
                UiUtils.runDelayed(3000L, ConnectionStatusAction(this))
            }
        })
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver gets the current state as
        // soon as it registers; the 5 s online delay keeps that first connected report from
        // showing the banner.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityReceiver, intentFilter)
    }

    private fun handleIntent(intent: Intent?) {
        stopQrScan()
        val uri = intent?.data
        var path = if (uri?.pathSegments != null) uri.toString().split("podcasts.example").last() else null
        if (path != null && !path.contains(":")) {
            UiUtils.runDelayed(500L, PlayerTitleShowAction(path))
            return
        }
        val segments = intent?.data?.pathSegments
        if (segments != null && !segments.isEmpty()) {
            // the first path segment is a playback position in seconds
            val time = AppGlobals.parseInt(segments.first())

            val player = episodeFragment.player
            // A first segment of "90" seeks to 90 000 ms in the player's current window; without a
            // player nothing happens.
            player?.seekTo(player.currentWindowIndex, (time * 1000).toLong())
        }
    }

    /**
     * An intent carrying a "url" extra is shown through PlayerTitleShowAction after 500 ms and
     * skips handleIntent; tryOrNull turns a failing read into null.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val url = UiUtils.tryOrNull(IntentUrlProvider(intent))
        if (url != null) {
            UiUtils.runDelayed(500L, PlayerTitleShowAction(url))
            return
        }

        handleIntent(intent)
    }

    /**
     * Publishes the toolbar to BaseFragment's statics; onResume calls this each time. The last
     * TextView child found becomes BaseFragment.titleView.
     */
    fun setupToolbar() {
        BaseFragment.appBarLayout = findViewById<AppBarLayout>(R.id.appBarLayout)
        val toolbarView = findViewById<View>(R.id.toolbar) as? Toolbar ?: return
        BaseFragment.toolbar = toolbarView
        val childCount = BaseFragment.toolbar.childCount

        if (childCount > 0) {

            for (i in 0 until childCount) {

                val child = BaseFragment.toolbar.getChildAt(i)

                if (child is TextView) BaseFragment.titleView = child
            }
        }

        BaseFragment.toolbar.navigationIcon?.setAutoMirrored(true)
    }

    /**
     * Memory levels of 60 and above drop Fresco's in-memory image caches, while onLowMemory drops
     * them unconditionally.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        if (level >= 60) {
            val pipeline = ImagePipelineFactory.getInstance().imagePipeline
            pipeline.clearMemoryCaches()
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        val pipeline = ImagePipelineFactory.getInstance().imagePipeline
        pipeline.clearMemoryCaches()
    }

    /**
     * Clears activities above an existing LoginActivity and finishes this one, so back does not
     * return here.
     */
    fun openLogin() {
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    /**
     * Theme and night mode are applied before super.onCreate so that inflation uses them, and
     * AudioPlayerService is shut down first. A failure in super.onCreate goes to recoverActivity,
     * and setup continues afterwards.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        RallabexApplication.getInstance().postNightModeUpdate()
        setTheme(R.style.AppTheme)

        AudioPlayerService.shutdown()

        try {
            super.onCreate(savedInstanceState)
        } catch (ignored: Throwable) {
            ignored.message

            recoverActivity()
        }

        // A user who is not logged in is sent to login. A missing onboarding flag counts as
        // passed, because its default is true.
        if (!ListSorter.getInstance().isLoggedIn()) {
            openLogin()
            return
        }

        val preferences = ListSorter.getInstance()
        if (!preferences.prefs.getBoolean(preferences.keyOnboardingPassed, true)) {
            val intent = Intent(this@MainActivity, PickTopicsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
            return
        }

        UiUtils.setWindowElevatedBackgroundColor(window)

        // Clears all StorageHolder preferences on every onCreate that gets past the login and
        // onboarding checks.
        StorageHolder.shared.prefs.edit().clear().apply()

        setContentView(R.layout.activity_main)
        // From here on the companion helpers can reach this activity.
        currentActivity = this@MainActivity

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setupToolbar()

        logoView = ImageView(this)
        logoView.setImageResource(R.drawable.ic_rallabex_small)
        logoView.setColorFilter(AppGlobals.getColor(R.color.blue))
        logoView.y = InputWindowUtils.density * 2.5f

        val statusBarColor = AppGlobals.getColor(R.color.backgroundColorElevated)
        InputWindowUtils.setStatusBarColorCompat(window, statusBarColor)
        InputWindowUtils.setFullscreenUiFlags(window)

        supportActionBar?.setDisplayShowCustomEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.customView = logoView

        // The activity is both listeners: a selection switches the pager, and a reselection pops
        // that tab to its root.
        val navView = findViewById<BottomNavigationView>(R.id.navView)
        navView.setOnNavigationItemSelectedListener(this)
        navView.setOnNavigationItemReselectedListener(this)

        val pager = findViewById<NonSwipingViewPager>(R.id.main_pager)
        pager.addOnPageChangeListener(this)
        pager.adapter = TabPagerAdapter()
        pager.setCurrentItem(currentTab, false)
        // A page limit equal to the tab count keeps every tab's fragment alive when switching, and
        // with it each tab's navigation stack.
        pager.offscreenPageLimit = tabs.size
        // Seeds the history with the starting position so back has a base entry to stop at.
        if (backStack.isEmpty()) {
            backStack.push(currentTab)
        }

        // The cast throws if the layout has no EpisodeFragment at episodeDetail. The panel starts
        // HIDDEN and overlays the content.
        episodeFragment = supportFragmentManager.findFragmentById(R.id.episodeDetail) as EpisodeFragment
        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.setScrollableViewHelper(episodeFragment.nestedScrollableViewHelper)
        findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.setOverlayed(true)
        ViewUtils.setVisible(findViewById<LinearLayout>(R.id.connectionStatus), false)

        // The first DelayedRefreshTask runs after 30 s on uiHandler, and the same 30 s interval is
        // passed to it.
        uiHandler.postDelayed(DelayedRefreshTask(this, 30000L), 30000L)

        handleIntent(intent)

        // Only for a signed-in user whose keyCanOpenPlaylist flag is set, which startEpisode
        // writes as true, this fetches up to 50 continue-listening items sorted on publicationDate
        // and hands them to QueueUpdateHandler.
        if (SessionManager.buildSignedInUser() != null) {
            val playlistPreferences = ListSorter.getInstance()
            if (playlistPreferences.prefs.getBoolean(playlistPreferences.keyCanOpenPlaylist, false)) {
                val sort = Sort()
                sort.addClause("publicationDate", false)
                val query = Query(50, sort = sort)
                UsersApi.getContinueListening(query, QueueUpdateHandler(this))
            }
        }

        // Created here, registered in onResume and unregistered in onPause, so it only receives
        // while the activity is in the foreground.
        receiver = PlaybackErrorReceiver(this)

        // Built 500 ms after onCreate and attached to the toolbar's notification item. The final
        // setNotificationCount replays any count that arrived before the badge existed. It uses a
        // 7-character maximum and offsets of 5 density units.
        UiUtils.runDelayed(500L) {
            val badge = BadgeDrawable.create(this)
            notificationBadge = badge
            badge.setBackgroundColor(AppGlobals.getColor(R.color.darkRed))
            badge.setBadgeTextColor(AppGlobals.getColor(R.color.white))
            badge.setMaxCharacterCount(7)
            badge.setNumber(0)
            val size = (5 * InputWindowUtils.density).toInt()
            badge.setHorizontalOffset(size)
            badge.setVerticalOffset(size)
            badge.setVisible(false)

            BadgeUtils.attachBadgeDrawable(badge, toolbar, R.id.notification, null)
            setNotificationCount(notificationCount)
        }
    }

    /**
     * Shared failure path for navigation and back handling: stops listening tracking, ignoring any
     * error, then hands off to recoverActivity.
     */
    fun recover() {
        try {
            ListeningTracker.stopListeningEpisode()
        } catch (ignored: Throwable) { }

        recoverActivity()
    }

    /**
     * Starts playback preferring the playlist, with no start time, default animation and a reset
     * playing context.
     */
    fun playEpisode(episode: Episode, episodeViewedFromType: ScreenRoute, playlist: Playlist?, isFromPlaylist: Boolean) {
        startEpisode(episodeViewedFromType, episode.id, playlist, null,
                shouldPreferPlaylist = true, isFromPlaylist = isFromPlaylist)
    }

    /**
     * Returns the prebuilt fragment for each position, so the pager shows the same instances held
     * in tabs.
     */
    private inner class TabPagerAdapter: FragmentStatePagerAdapter(supportFragmentManager, 1) {

        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment = tabs[position]


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_bar_menu, menu)
        return true
    }

    /**
     * Clears currentActivity first so companion helpers stop reaching a closing activity, then
     * stops tracking and unregisters the connectivity receiver if one was registered.
     */
    override fun onDestroy() {
        currentActivity = null

        try {
            ListeningTracker.stopListeningEpisode()
        } catch (e: Throwable) { }
        
        if (connectivityReceiver != null) unregisterReceiver(connectivityReceiver)
        super.onDestroy()
    }

    /**
     * If the stored account is not activated while the user is logged in, this opens login; a
     * missing flag counts as activated. One second later PreferencesSyncTask fills the login
     * screen's fields and picks the email or mobile confirmation route.
     */
    override fun onResume() {
        super.onResume()
        setupToolbar()

        val filter = IntentFilter("INTENT_ACTION_SEND_MESSAGE")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
        online = false
        UiUtils.runDelayed(5000L) { online = true }
        val preferences = ListSorter.getInstance()
        if (!preferences.prefs.getBoolean(preferences.keyAccountActivated, true)
                && ListSorter.getInstance().isLoggedIn()) {
            openLoginScreen()
            UiUtils.runDelayed(1000L, PreferencesSyncTask)
        }
        if (episodeFragment.currentEpisode != null && episodeFragment.currentEpisode?.id == "") {
            findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    /**
     * Registers the connectivity receiver on each start, arms online after 5 s and moves focus to
     * the root layout.
     */
    override fun onStart() {
        super.onStart()
        registerConnectivityReceiver()
        UiUtils.runDelayed(5000L) { online = true }
        findViewById<CoordinatorLayout>(R.id.activityMain)?.requestFocus()

    }

    /**
     * Teardown of the scanner is posted to the main thread, then full-sensor rotation is restored
     * and the scanner frame hidden, undoing startQrScan's portrait lock.
     */
    fun stopQrScan() {

        UiUtils.runOnMain(ScannerTeardownAction(this))

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        findViewById<FrameLayout>(R.id.qrCodeScanner)?.let { ViewUtils.setShown(it, false) }

    }

    /**
     * Scanner teardown and receiver unregistration pair with startQrScan and onResume; onResume
     * registers the same receiver again.
     */
    override fun onPause() {
        try {
            ListeningTracker.stopListeningEpisode()
        } catch (e: Throwable) {}

        UiUtils.runOnMain(ScannerTeardownAction(this))
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
    }

    /**
     * Every branch except a missing shareItem falls through to super.onOptionsItemSelected. Clear
     * empties the fragment's search text and the toolbar field, then opens autocomplete with the
     * now-empty text.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.clear ->  {
                BaseFragment.currentFragment?.searchText = ""

                val main = BaseFragment.toolbar.findViewById<EditText>(R.id.editText)
                main?.text?.clear()

                searchWithCurrentText()
            }
            R.id.share -> {
                val view = BaseFragment.shareItem ?: return true
                UiUtils.share(view.shareText() ?: "", view.shareTitle())
            }
            R.id.scanQRCode -> {
                InputWindowUtils.hideKeyboard(this)
                if (RallabexApplication.hasCameraPermission()) {
                    startQrScan()
                } else {
                    // Asks for the camera with request code 10, which onRequestPermissionsResult
                    // answers by starting the scan.
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 10)
                }
            }
            R.id.settings -> {
                navigate(R.id.action_global_settingsFragment, null)
            }
            R.id.avatar -> {
                navigate(R.id.action_global_meFragment, null)
            }
            R.id.notification -> {
                navigate(R.id.action_global_notificationsFragment, null)
            }
            R.id.save -> {
                val fragment = BaseFragment.currentFragment as? Refreshable
                fragment?.onRefresh()
            }
            R.id.search -> {
                openSearchAutocomplete("")
            }
            R.id.microphone -> {
                // Requests free-form speech recognition in the device language. The result returns
                // to onActivityResult under 771, and a device without a recognizer gets the
                // unavailable notice.
                val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                    putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().language)
                }
                try {
                    currentActivity?.startActivityForResult(intent, 771)
                } catch (e: ActivityNotFoundException) {
                    AppNavigator.showSpeechUnavailable()
                    e.printStackTrace()
                }
            }
            R.id.tune_search -> {
                val searchFragment = BaseFragment.currentFragment as? SearchFragment
                searchFragment?.showTuneOptions()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun startQrScan() {
        UiUtils.runOnMain {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            findViewById<FrameLayout>(R.id.qrCodeScanner)?.let { ViewUtils.setShown(it, true) }
            Analytics.trackView("QrCodeScanner")
            findViewById<QRScannerView>(R.id.scannerView)?.setResultHandler(this)
            findViewById<QRScannerView>(R.id.scannerView)?.let { scanner ->
                val numberOfCameras = Camera.getNumberOfCameras()
                val info = Camera.CameraInfo()
                // the first back-facing camera, otherwise the last one checked
                var cameraId = -1
                for (index in 0 until numberOfCameras) {
                    Camera.getCameraInfo(index, info)
                    cameraId = index
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) break
                }
                scanner.startCamera(cameraId)
            }
        }
    }

    /**
     * Each code re-checks the permission itself instead of reading grantResults. Code 10 starts
     * the QR scan and 12 opens the camera. Code 23 calls QrCodeSheet.onQrCodeSaved, or dismisses
     * the sheet and shows a write-permission snackbar.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 10) {
            if (RallabexApplication.hasCameraPermission()) {
                startQrScan()
            } else {
                AppNavigator.showPermissionDenied()
            }
        }
        if (requestCode == 12) {
            if (RallabexApplication.hasCameraPermission()) {
                UiUtils.openCamera()
            } else {
                AppNavigator.showPermissionDenied()
            }
        }

        if (requestCode == 23) {
            if (ContextCompat.checkSelfPermission(RallabexApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                QrCodeSheet.onQrCodeSaved()
            } else {
                BaseBottomSheet.current?.dismiss()
                currentActivity?.let { activity ->
                    UiUtils.showSnackbar(activity.findViewById<CoordinatorLayout>(R.id.activityMain),
                        UiUtils.getString(R.string.write_permission_is_required), null, null)
                }
            }

        }
    }

    /**
     * Takes the first recognition result and searches for it. A result other than RESULT_OK, or
     * missing data, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            771 -> {
                data?.let {
                    if (resultCode == RESULT_OK) {
                        val info = it.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                        if (info != null) {
                            openSearch(info[0].toString().replace("\\s", ""))
                        }
                    }
                }
            }
        }
    }

    /**
     * Back is handled in order: close a visible scanner, collapse an expanded player, let the
     * visible tab pop its own stack, step back through backStack, and finally leave via super. The
     * qrCodeScanner view is read without a null check. Any throwable in the tab steps goes to
     * recover().
     */
    public override fun onBackPressed() {
        if (findViewById<FrameLayout>(R.id.qrCodeScanner).visibility == View.VISIBLE) {
            stopQrScan()
            return
        }

        InputWindowUtils.hideKeyboard(currentActivity)

        if (findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            collapsePlayer()
            return
        }

        try {
            val currentTab = tabs[findViewById<NonSwipingViewPager>(R.id.main_pager).currentItem]

            val handled = currentTab.handleBackPressed()
            if (!handled) {
                // With entries 0, 1 the pop leaves 0 and the pager returns to tab 0; with one
                // entry left, the activity's default back runs.
                if (backStack.size > 1) {
                    backStack.pop()
                    findViewById<NonSwipingViewPager>(R.id.main_pager).setCurrentItem(backStack.peek(), false)
                } else {
                    super.onBackPressed()
                }
            }
        } catch (e: Throwable) {
            e.toString()
            recover()
        }
    }

    /**
     * Syncs the bottom navigation to the page. When selectedItemId is set,
     * onNavigationItemSelected finds the pager already at that position and pushes nothing, so
     * back-driven page changes do not grow backStack.
     */
    override fun onPageSelected(position: Int) {
        val menuId = menuIdByIndex.get(position) ?: R.id.home

        if (findViewById<BottomNavigationView>(R.id.navView)?.selectedItemId != menuId) {
            findViewById<BottomNavigationView>(R.id.navView)?.selectedItemId = menuId
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Switches the pager and records the new index only when the tab actually changes; returning
     * true lets the item show as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val position = indexForMenuItem(item.itemId)

        if (findViewById<NonSwipingViewPager>(R.id.main_pager).currentItem != position) {
            findViewById<NonSwipingViewPager>(R.id.main_pager)?.setCurrentItem(position, false)
            backStack.push(position)
        }

        return true
    }

    /**
     * Pops the tab to its start destination. If the destination is unchanged, the user was already
     * at the root, so the current fragment's Cancellable.onCancel runs instead. A failed lookup or
     * pop goes to recover().
     */
    public override fun onNavigationItemReselected(menuItem: MenuItem) {

        try {
            val index = indexForMenuItem(menuItem.itemId)
            val tab = tabs[index]
            val navController = tab.getHostActivity().findNavController(tab.navHostId)
            val id = navController.currentDestination
            navController.popBackStack(navController.graph.startDestination, false)
            val afterPopId = navController.currentDestination

            if (id != afterPopId) return

            (BaseFragment.currentFragment as? Cancellable)?.onCancel()
        } catch (t: Throwable) {
            "onNavigation ".toString()
            recover()
        }

    }

    /**
     * Scanner callback: null or blank text is ignored. Otherwise the scanner closes and
     * handleDeepLink reads the text as a link path.
     */
    override fun handleResult(result: Result?) {
        val text = result?.text ?: return
        if (text.isBlank()) return
        stopQrScan()

        handleDeepLink(text)

    }
}
