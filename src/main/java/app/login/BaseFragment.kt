/*
 * Gives every screen fragment a common base that drives one top bar, options menu, search field
 * and app bar, all held in companion fields, so whichever fragment last attached, resumed or
 * paused decides what they show. The attach, create, view-created, resume and pause callbacks each
 * run refreshCallback, which by default calls setupTopBar. That method returns early unless this
 * fragment's tab is the current tab, then sets the scroll flags, title, home or logo display, and
 * starts the avatar load. onResume also logs a screen view, wires and refills the search field,
 * and re-registers the paginator of Paginated screens. The lateinit toolbar must be assigned
 * before onResume, onPause or setupTopBar reads it.
 */
package app.login

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.episode.EpisodeFragment
import com.rallabex.android.scenes.signup.LoginActivity
import com.rallabex.android.scenes.social.common.QrCodeScannerFragment
import com.rallabex.android.scenes.social.user.ProfileFragment
import com.rallabex.android.scenes.tabpages.MainActivity
import analytics.Analytics
import app.feed.SessionManager
import app.feed.UiUtils
import app.feed.AppGlobals.getColor
import app.feed.UiUtils.loadDrawable
import app.library.CategoryItem
import app.library.DefaultIdItem
import app.model.user.AccountInfo
import app.model.user.UserBase
import app.navigation.AppNavigator
import app.paging.Paginated
import app.subscription.ui.InputWindowUtils
import app.ui.setVisible
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.sqrt

/**
 * Registered through addAppBarListener, this class fades the shared title as the bar collapses;
 * showTitleOnScroll false makes setupTopBar restore the last computed title alpha.
 */
abstract class BaseFragment(val showTitleOnScroll: Boolean = false) : Fragment(), AppBarLayout.OnOffsetChangedListener {

    var pendingAction: DefaultIdItem? = null
    /**
     * Set from MainActivity's current tab on each resume, or -1 without an instance; before the
     * first resume it is 0, so the fragment counts as belonging to tab 0.
     */
    private var tabIndex: Int = 0
    var title: String? = null
    /**
     * Written back into the toolbar's search field on every resume.
     */
    var searchText: String = ""
    /**
     * Last alpha computed by onOffsetChanged, reapplied by addAppBarListener and, unless
     * showTitleOnScroll, by setupTopBar.
     */
    private var titleAlpha: Float = 1f
    protected var refreshEnabled = true
    /**
     * Overriding this replaces the default top bar setup at every lifecycle point that calls it.
     */
    open var refreshCallback: () -> Unit = { setupTopBar() }

    /**
     * The callback runs before this fragment becomes currentFragment, so anything it reads through
     * currentFragment, such as screenName, still refers to the previous fragment.
     */
    override fun onAttach(context: Context) {
        refreshCallback()
        currentFragment = this
        this.title = ""
        super.onAttach(context)
    }

    /**
     * Reads the elevation dimension through requireContext, hence the early return without a
     * context; expanded raises the action bar and the companion appBarLayout, otherwise both are
     * flattened to 0.1.
     */
    private fun setTabElevation(navHost: ActionBar?, expanded: Boolean) {
        if (context == null) return
        UiUtils.runCatchingOrNull {
            if (expanded) {
                val elevation: Float = requireContext().resources.getDimension(R.dimen.elevation)
                navHost?.elevation = elevation
                appBarLayout?.setElevation(elevation)
            } else {
                navHost?.elevation = 0.1f
                appBarLayout?.setElevation(0.1f)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        refreshCallback()
        super.onCreate(savedInstanceState)
    }

    open val isRefreshEnabled: Boolean
        get() = refreshEnabled

    /**
     * An override returning null stops onCreateOptionsMenu before it clears or inflates anything.
     */
    open fun getMenuResId(): Int? {
        return R.menu.action_bar_menu
    }

    /**
     * The menu and inflater are stored even when nothing else happens, so updateAvatarIcon targets
     * the last menu created by any fragment; only the current fragment replaces the contents.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        optionsMenu = menu
        menuInflater = inflater
        val menuResId: Int = getMenuResId() ?: return
        if (this@BaseFragment != currentFragment)
            return
        menu.clear()
        inflater.inflate(menuResId, menu)
        updateAvatarIcon()
    }

    /**
     * Returning true lets the toolbar scroll away in setupTopBar even without the logo.
     */
    open fun isBackEnabled(): Boolean {
        return false
    }

    /**
     * verticalOffset is 0 with the bar fully expanded and grows negative as it collapses.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        if (this is ProfileFragment) {
            val elevation: Float = UiUtils.getDimen(R.dimen.elevation)
            when {
                // When fully collapsed, the action bar is raised and the passed bar set to 0;
                // otherwise the reverse. setTabElevation writes the companion appBarLayout first,
                // so this assignment wins if both are the same view.
                abs(verticalOffset) >= appBarLayout.totalScrollRange -> {
                    setTabElevation(getNavigationHost()!!, true)
                    appBarLayout.elevation = 0f
                }
                else -> {
                    setTabElevation(getNavigationHost()!!, false)
                    appBarLayout.elevation = elevation
                }
            }
        }
        titleView?.alpha = 0f
        titleAlpha = 0f
        // The title stays hidden for the first 40 pixels of collapse; beyond that alpha is
        // sqrt((distance - 40) / 70), so offset -57 gives about 0.49 and -110 gives 1.
        if (verticalOffset > -40) {
            titleView?.alpha = 0f
        } else {
            val alpha: Float = sqrt((verticalOffset.toFloat() * -1 + -40) / 70)
            titleView?.alpha = alpha
            titleAlpha = alpha
        }
    }

    /**
     * Called on every resume, after the screen view is logged and before the top bar refresh.
     */
    abstract fun onContentReady()

    override fun onResume() {
        super.onResume()
        tabIndex = MainActivity.instance?.currentTab ?: -1
        currentFragment = this

        // screenName reads currentFragment, which was just set to this, so the logged name is this
        // class's name.
        if (isVisible && this !is EpisodeFragment && this !is QrCodeScannerFragment && screenName != "QrCodeScannerFragment")
            Analytics.trackView(screenName, searchQuery = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString())

        onContentReady()
        currentFragment = this
        refreshCallback()
        // Requesting the options menu lets onCreateOptionsMenu rebuild it, since this fragment is
        // now current.
        setHasOptionsMenu(true)
        // The same shared listener instances are installed by every fragment on the shared search
        // field.
        toolbar.findViewById<EditText>(R.id.editText)?.onFocusChangeListener = SearchFocusListener.instance
        toolbar.findViewById<EditText>(R.id.editText)?.setOnKeyListener(SearchKeyListener.instance)
        setupToolbar()
        // Without MainActivity, the navigation, toolbar, search text and pagination steps below
        // are all skipped.
        val mainActivity: MainActivity = MainActivity.instance ?: return
        mainActivity.findViewById<BottomNavigationView>(R.id.navView)?.setVisible(true)
        mainActivity.supportActionBar?.show()
        // In login mode the shared toolbar is hidden and the login window gets the elevated
        // background colour.
        toolbar.setVisible(!loginMode)
        toolbar.findViewById<EditText>(R.id.editText)?.setText(searchText)
        if (loginMode) {
            val loginActivity = LoginActivity.instance
            if (loginActivity != null)
                UiUtils.setWindowElevatedBackgroundColor(loginActivity.window)
        }
        // Removing before adding keeps repeated resumes from registering the same paginator twice.
        if (this is Paginated) {
            onPaginationStart()

            val paginator: RecyclerView.OnScrollListener? = getPaginator()
            if (paginator != null) {
                getRecyclerView()?.removeOnScrollListener(paginator)
                getRecyclerView()?.addOnScrollListener(paginator)
            }
        }
    }

    /**
     * Pause also claims currentFragment, so the paused fragment stays current until another one
     * attaches or resumes.
     */
    override fun onPause() {
        super.onPause()
        InputWindowUtils.hideKeyboard(MainActivity.instance)
        currentFragment = this
        refreshCallback()
        toolbar.setVisible(!loginMode)
        if (loginMode) {
            val loginActivity = LoginActivity.instance
            if (loginActivity != null)
                UiUtils.setWindowElevatedBackgroundColor(loginActivity.window)
        }
    }

    /**
     * The toolbar is set up before subclass views are built, and the top bar refresh runs after
     * both.
     */
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        setupToolbar()
        setupViews()
        refreshCallback()
    }

    abstract fun setupViews()

    open fun setupToolbar() {}

    /**
     * showLogo picks the root style (logo custom view, home icon, avatar) over the inner style
     * (title and up arrow); isSearch shows the search field; animated picks raised over flat
     * elevation; doScroll expands the app bar first.
     */
    fun setupTopBar(
        title: String? = null,
        showLogo: Boolean = false,
        animated: Boolean = true,
        isSearch: Boolean = false,
        doScroll: Boolean = true
    ) {
        val navHost = getNavigationHost() ?: return
        // Only the fragment of the currently shown tab may change the shared top bar
        val mainActivity: MainActivity? = MainActivity.instance
        if (mainActivity != null && tabIndex != mainActivity.currentTab)
            return
        val badge = MainActivity.notificationBadge
        // The notification badge shows only on logo screens with a positive count.
        if (badge != null) badge.setVisible(showLogo && badge.number > 0)
        if (!showTitleOnScroll) titleView?.alpha = titleAlpha
        try {
            val layoutParams = toolbar.layoutParams as? AppBarLayout.LayoutParams
            if (doScroll) //programmatically if doScroll enabled
                appBarLayout?.setExpanded(true, true)
            //hides/shows action bar on scroll depending on whether this is root fragment or not.
            if (!showLogo && !isBackEnabled()) {
                // Screens with neither logo nor back stay pinned; the others scroll away and
                // reappear as soon as the user scrolls up.
                layoutParams?.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
            } else {
                layoutParams?.scrollFlags =
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
            }
        } catch (e: Exception) {
        }
        toolbar.findViewById<EditText>(R.id.editText)?.setVisible(isSearch)
        toolbar.findViewById<LinearLayout>(R.id.childContainer)?.setVisible(isSearch)
        setTabElevation(navHost, animated)
        navHost.setHomeAsUpIndicator(
            UiUtils.tintDrawable(
                resId = R.drawable.ic_arrow_back_blue,
                color = getColor(R.color.darkBlue)
            )
        )


        navHost.setDisplayShowHomeEnabled(showLogo)
        // The logo is the bar's custom view (MainActivity): it shows with the logo, the page's title without it
        navHost.setDisplayShowCustomEnabled(showLogo)

        navHost.setDisplayShowTitleEnabled(!showLogo)
        navHost.setDisplayHomeAsUpEnabled(!showLogo)
        // Both titles are written in turn, so an explicit title argument overrides the fragment's
        // own title.
        val newTitle: String? = title ?: this.title
        this.title?.let { navHost.title = it }
        if (newTitle != null) navHost.title = newTitle
        val imageUrl: String? = SessionManager.buildSignedInUser()?.email
        //Loads user's profile picture and puts it into avatarDrawable
        if (imageUrl != null && showLogo) {
            // The drawable lives in the companion, so it loads once per process and later logo
            // screens reuse it; a failed load leaves it null and the next call retries.
            if (avatarDrawable != null) {
                updateAvatarIcon()
            } else {
                UiUtils.runInBackground {
                    GlobalScope.launch {
                        val drawable: Drawable? = loadDrawable(Uri.parse(imageUrl))
                        if (drawable != null) {
                            avatarDrawable = drawable
                            // The menu is touched on the main thread, hence the hop back after
                            // loading.
                            UiUtils.runOnMainThread {
                                updateAvatarIcon()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Null when the fragment has no activity or it is not an AppCompatActivity, which makes
     * setupTopBar return at once.
     */
    fun getNavigationHost(): ActionBar? {
        return (activity as? AppCompatActivity)?.supportActionBar
    }

    /**
     * Does nothing when no menu is stored or it has no avatar item.
     */
    fun updateAvatarIcon() {
        optionsMenu?.findItem(R.id.avatar)?.setIcon(avatarDrawable)
    }

    open fun onBitmapLoaded(bitmap: Bitmap, streamUrl: String?) {
    }

    open fun onImageLoaded(bitmap: Bitmap) {
    }

    /**
     * Names the current fragment's class, not necessarily this one's, and is empty when nothing is
     * current or the class is anonymous.
     */
    val screenName: String
        /**
         * The renamed getter keeps it from clashing with the explicit getScreenName function on
         * the JVM.
         */
        @JvmName("screenNameValue")
        get() {
            val fragment = currentFragment ?: return ""
            return fragment::class.simpleName ?: ""
        }

    fun getScreenName(): String = screenName

    fun screenName(): String = screenName

    /**
     * Process-wide state shared by every fragment; views stored here outlive the fragment that set
     * them.
     */
    companion object {

        var avatarDrawable: Drawable? = null
            set(value) {
                field = value
            }

        /**
         * Assigned outside this class; reading it before assignment throws.
         */
        lateinit var toolbar: Toolbar

        var menuInflater: MenuInflater? = null
            set(value) {
                field = value
            }

        var optionsMenu: Menu? = null
            set(value) {
                field = value
            }

        /**
         * Faded by onOffsetChanged and restored from titleAlpha.
         */
        var titleView: TextView? = null

        /**
         * Attach, resume and pause each make this fragment current.
         */
        @JvmField
        var currentFragment: BaseFragment? = null

        /**
         * Lets Java callers read the current fragment through a static method.
         */
        @JvmStatic fun getCurrentFragment(): BaseFragment? = currentFragment

        fun currentActivity(): Activity? = AppNavigator.currentActivity()

        /** The toolbar's share action shares the item the screen shows: its name and link (displayName). */
        val shareItem: Shareable?
            get() = stateHolder?.let { held ->
                object : Shareable {
                    // The name is shared only when the held account is a UserBase; with no
                    // stateHolder there is no share item at all.
                    override fun shareText() = (held as? UserBase)?.name
                    override fun shareTitle() = held.displayName
                }
            }

        /** The category action of each tab ([actionsByTab]) as the search screen opened there reads it. */
        val allSearchTypeFilters: Map<Int, CategoryItem?>
            get() = actionsByTab.mapValues { (_, action) -> action?.let { CategoryItem(it.id, it.name) } }

        /** Opens the search screen on the current tab, filtered by [category]. */
        fun openCategory(category: CategoryItem) {
            // Stores the category as the current tab's action (tab 0 without an activity), which
            // allSearchTypeFilters then hands to the search screen opened next.
            actionsByTab[MainActivity.currentActivity?.currentTab ?: 0] = DefaultIdItem(category.id, category.name)
            MainActivity.navigate(R.id.action_global_searchFragment, null)
        }

        var stateHolder: AccountInfo? = null

        var swipeRefresh: SwipeRefreshLayout? = null
            set(value) {
                field = value
            }

        var loginMode: Boolean = false
            set(value) {
                field = value
            }

        var appBarLayout: AppBarLayout? = null
            set(value) {
                field = value
            }

        /**
         * Keyed by tab index; a null action maps to a null filter in allSearchTypeFilters.
         */
        val actionsByTab: MutableMap<Int, DefaultIdItem?> = mutableMapOf()

        fun putAction(action: DefaultIdItem?) {
            // Falls back to tab 0 when no MainActivity instance exists.
            val tab = MainActivity.instance?.currentTab ?: 0
            actionsByTab[tab] = action
        }
    }

    /**
     * The parameter shadows the property, so the pull gesture runs the passed lambda, not the
     * fragment's top bar callback; the layout is also kept in the companion.
     */
    fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout, refreshCallback: () -> Unit) {
        swipeRefresh = swipeRefreshLayout
        swipeRefreshLayout.setColorSchemeColors(getColor(R.color.blue))
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getColor(R.color.backgroundColorElevated))
        swipeRefreshLayout.setOnRefreshListener {
            refreshCallback()
        }
    }

    /** Something the toolbar's share action can share. */
    interface Shareable {
        fun shareText(): String?
        fun shareTitle(): String
    }

    /**
     * Pairs with addAppBarListener; the bar keeps referencing this fragment until it is removed.
     */
    fun removeAppBarListener(appBarLayout: AppBarLayout?) {
        appBarLayout?.removeOnOffsetChangedListener(this)
    }

    fun addAppBarListener(appBarLayout: AppBarLayout?) {
        // Reapplies the last alpha first, so the title does not jump before the first offset
        // event.
        titleView?.alpha = titleAlpha
        appBarLayout?.addOnOffsetChangedListener(this)
    }
}
