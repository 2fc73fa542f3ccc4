/*
 * Shows a user's profile, loaded by the id passed in the fragment arguments. A value of "me" goes
 * through UsersApi.getMe, and any other id goes through an authenticated cached request. Both
 * paths deliver the result to onUser, which sets the loading and error states, then fills the
 * header, the counts and up to three subscriptions and three playlists into fixed three-column
 * grids. The adapters are built once in onCreateView and attached to the lists in onViewCreated.
 * onContentReady first rebinds a user that is already loaded and then fetches a fresh copy.
 */
package com.rallabex.android.scenes.social.user

import analytics.Analytics
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ProfileCallback
import app.api.UsersApi
import app.clicks.LoginScreenClickListener
import app.feed.UiUtils
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.network.NetworkHelper
import app.paging.Paginated
import app.playlist.items.LargePlaylistItem
import app.social.users.ProfileActionClickListener
import app.social.users.ProfileButtonClickListener
import app.social.users.ProfileSubscriptionClickListener
import app.feed.SessionManager
import app.feed.AppGlobals.formatCount
import app.feed.AppGlobals.formatDescription
import app.feed.UiUtils.getPluralString
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.loadImage
import app.util.setReadMoreState
import app.ui.setShown
import app.ui.setVisible
import com.rallabex.android.R
import app.model.user.User
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import kotlinx.android.synthetic.main.fragment_profile.*
import org.json.JSONObject
import podcast.list.PodcastLargeItem
import podcast.list.PodcastMediumItem

class ProfileFragment : BaseFragment(), Paginated {
    private lateinit var itemSubscriptionAdapter: ItemAdapter<PodcastLargeItem>
    private lateinit var fastSubscriptionAdapter: FastAdapter<PodcastLargeItem>
    lateinit var userId: String
    private lateinit var itemPlaylistAdapter: ItemAdapter<LargePlaylistItem>
    private lateinit var fastPlaylistAdapter: FastAdapter<LargePlaylistItem>
    /**
     * Returned by getItemAdapter. It is lateinit and is only assigned in onCreateView, so
     * getItemAdapter throws if called before the first view is created.
     */
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private var profileState = Query()
    /**
     * Stays null until setListener is called, and getPaginator returns whatever was stored here.
     */
    private var profileStatus: EndlessScrollListener? = null
    lateinit var user: User
    private var headerAdapter: FastAdapter<PodcastMediumItem>? = null
    /**
     * Kotlin copies this lambda reference into refreshCallback when the object is constructed, so
     * reassigning retryAction later does not change refreshCallback.
     */
    private var retryAction: () -> Unit = {
        setupTopBar()
    }

    override fun setListener(listener: EndlessScrollListener?) {
        profileStatus = listener
    }

    override fun getRecyclerView(): RecyclerView? =
        view?.findViewById(R.id.recyclerView)

    override fun getMenuResId(): Int? = R.menu.action_bar_search_share_menu

    override var refreshCallback: () -> Unit = retryAction
  
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing argument yields an empty string, which is not "me", so fetchProfile takes the
        // id-path branch.
        userId = arguments?.getString("user_id") ?: ""
    }

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    override fun onContentReady() {
        // The isInitialized guard keeps reading the lateinit user from throwing when nothing has
        // loaded yet. When a user is cached, the screen shows it at once while fetchProfile
        // refreshes it.
        if (::user.isInitialized) onUser(user)
        fetchProfile()
    }

    /**
     * The retry view reruns onContentReady, so a retry rebinds any cached user and then requests
     * the profile again.
     */
    override fun setupViews() {
        setupSwipeRefresh(swipeRefresh) { fetchProfile() }
        editProfileButton?.setOnClickListener(LoginScreenClickListener.EDIT_PROFILE)
        moreButton?.setOnClickListener(ProfileButtonClickListener(this, 0))
        followerCountContainer?.setOnClickListener(ProfileSubscriptionClickListener(this, 0))
        followingCountContainer?.setOnClickListener(ProfileActionClickListener(this, 0))
        followButton?.button?.setOnClickListener(ProfileButtonClickListener(this, 1))
        subscriptionsSeeMore?.setOnClickListener(ProfileSubscriptionClickListener(this, 1))
        playlistsSeeMore?.setOnClickListener(ProfileActionClickListener(this, 1))
        websiteTextView?.setOnClickListener(ProfileButtonClickListener(this, 2))
        retryView?.onRetry = { onContentReady() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The null check makes the adapters get created once per fragment instance. A recreated
        // view reuses the same adapters and their items, and onViewCreated attaches them again.
        if (headerAdapter == null) {
            val headerItemAdapter = ItemAdapter<PodcastMediumItem>()
            headerAdapter = FastAdapter.with(headerItemAdapter)
            fastSubscriptionAdapter = FastAdapter.with(ItemAdapter<PodcastLargeItem>())
            itemSubscriptionAdapter = ItemAdapter()
            fastSubscriptionAdapter = FastAdapter.with(itemSubscriptionAdapter)
            itemPlaylistAdapter = ItemAdapter()
            fastPlaylistAdapter = FastAdapter.with(itemPlaylistAdapter)
            footerAdapter = ItemAdapter()
        }
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    /**
     * Reads the lateinit user, so it must only run after onUser has assigned it. The follower
     * label chooses the plural or singular string from followerCount.
     */
    fun bindCounts() {
        followingCount?.text = user.followingCount.formatCount()
        followerCount?.text = user.followerCount.formatCount()
        followingTextView?.text = R.string.following.getStringRes()
        followerTextView?.text =
            user.followerCount.getPluralString(R.string.followers, R.string.follower)
    }

    /**
     * A true argument hides the loading indicator and shows the main container, and false does the
     * reverse.
     */
    private fun setLoadingVisible(b: Boolean) {
        loadingIndicator?.setVisible(!b)
        mainContainer?.setVisible(b)
    }

    override fun getPaginator(): EndlessScrollListener? = profileStatus

    override fun getQuery(): Query = profileState

    /**
     * Any throwable from setupTopBar is swallowed, so the container and retry-view visibility
     * changes still apply. The title passed in is whatever onUser stored last.
     */
    private fun setErrorVisible(b: Boolean) {
        mainContainer?.setVisible(!b)
        retryView?.setVisible(b)
        try {
            setupTopBar(title = title)
        } catch (ignored: Throwable) {
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onUser(user: User?) {
        // This check runs while userId may still be "me", before the user's real id replaces it
        // further down.
        if (userId == "me" && user != null) {
            SessionManager.getInstance().setEmail(user.emailAddress)
        }
        setLoadingVisible(true)
        swipeRefresh?.apply { isRefreshing = false }
        // With a null user, the error view is shown and the method returns before touching the
        // lateinit user. Any previously bound profile data therefore stays in the views.
        setErrorVisible(user == null)
        if (user == null) return
        Analytics.trackView(getScreenName(), basicItem = user)
        this.user = user
        stateHolder = user
        // For example, 0 playlists and 0 subscriptions give 0, which equals ZERO_FLAG and shows
        // the empty view. 2 playlists and 0 subscriptions give 2, which hides it.
        val totalCount = user.playlistCount + user.subscriptionCount
        // After this line, later fetchProfile calls use the id-path request even if the fragment
        // was opened with "me".
        userId = user.id
        // Shows the "you" string when the loaded id matches the session's user id, and the user's
        // name otherwise.
        val name = if (userId == SessionManager.getInstance().getUserId()) {
            R.string.you.getStringRes()
        } else {
            this.user.name
        }
        noContentView?.apply {
            findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.text =
                name + " " + R.string.dont_have_any_activity_yet.getStringRes()
            setVisible(totalCount == ZERO_FLAG)
        }
        // Uses the untrimmed name. The trimmed title is stored afterwards and is
        // used by later setErrorVisible calls.
        setupTopBar(title = this.user.name)
        loadImage(profileImageView, this.user.email.trim())
        titleTextView?.text = this.user.name.trim()
        title = this.user.name.trim()
        profileInfoContainer?.setVisible(this.user.website.isNotBlank() || this.user.avatarUrl.isNotBlank())
        websiteTextView?.setVisible(this.user.website.isNotBlank())
        websiteTextView?.text = this.user.website.trim()
        profileDescriptionTextView?.apply {
            text = this@ProfileFragment.user.avatarUrl.trim().formatDescription()
            setVisible(this@ProfileFragment.user.avatarUrl.isNotBlank())
            setReadMoreState(this, isClicked = false)
            movementMethod = LinkMovementMethod.getInstance()
        }
        followButton?.apply {
            setShown(!this@ProfileFragment.user.isMe)
        }
        editProfileButton?.apply {
            setShown(this@ProfileFragment.user.isMe)
        }
        bindCounts()
        subscriptionsContainer?.apply {
            setVisible(this@ProfileFragment.user.subscriptions.isNotEmpty())
        }
        // Only the first three subscriptions are listed. See-more appears when subscriptionCount
        // is above 3: a count of 5 shows three items plus see-more, and a count of 3 hides it. The
        // container's visibility comes from the list itself, not from the count.
        itemSubscriptionAdapter.set(this@ProfileFragment.user.subscriptions
            .take(3).map { item ->
                PodcastLargeItem(item)
            })
        createdSubscriptionCountTextView?.apply {
            text = this@ProfileFragment.user.subscriptionCount.toString()
        }
        subscriptionsSeeMore?.apply {
            setVisible(this@ProfileFragment.user.subscriptionCount > 3)
        }
        playlistsContainer?.apply {
            setVisible(this@ProfileFragment.user.playlists.isNotEmpty())
        }
        subscriptionsSeparator?.apply {
            setVisible(this@ProfileFragment.user.playlists.isNotEmpty())
        }
        // Playlists follow the same three-item rule as subscriptions. The playlist container and
        // the subscriptions separator are both shown only when the playlists list is non-empty.
        itemPlaylistAdapter.set(
            this@ProfileFragment.user.playlists.take(3).map { item ->
                LargePlaylistItem(item)
            }
        )
        playlistCountTextView?.apply {
            text = this@ProfileFragment.user.playlistCount.toString()
        }
        playlistsSeeMore?.apply {
            setVisible(this@ProfileFragment.user.playlistCount > 3)
        }
        // The follow button receives the user last and refreshes its own state from it.
        followButton?.apply {
            this.user = this@ProfileFragment.user
            updateButton()
        }
    }

    /**
     * The top bar is reset and the error view hidden before the request goes out. Both request
     * paths report back through onUser, which treats a null user as the error state.
     */
    private fun fetchProfile() {
        setupTopBar()
        setErrorVisible(false)
        when (userId) {
            "me" -> UsersApi.getMe(::onUser)
            else -> {
                NetworkHelper.enqueueAuthenticated(
                    0,
                    UsersApi.basePath + "/" + userId,
                    JSONObject(),
                    cacheResponse = true,
                    callback = ProfileCallback(::onUser)
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with addAppBarListener in onResume, so no app bar listener stays registered while
        // the fragment is paused.
        removeAppBarListener(appBarLayout)
    }

    override fun onResume() {
        super.onResume()
        // With a cached user, the content is shown and the error is hidden. Without one, the
        // loading indicator stays up until onUser runs.
        setLoadingVisible(::user.isInitialized)
        if (::user.isInitialized) setErrorVisible(false)
        addAppBarListener(appBarLayout)
        if (::user.isInitialized) stateHolder = user
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Three columns match the take(3) in onUser, so each section fills a single row. Nested
        // scrolling is off so the outer layout does the scrolling, and fixed size is off because
        // the item count changes per user.
        subscriptionsRecyclerView?.layoutManager =
            GridLayoutManager(context, 3)
        subscriptionsRecyclerView?.adapter = fastSubscriptionAdapter
        subscriptionsRecyclerView?.setHasFixedSize(false)
        subscriptionsRecyclerView?.isNestedScrollingEnabled = false
        playlistsRecyclerView?.layoutManager = GridLayoutManager(context, 3)
        playlistsRecyclerView?.adapter = fastPlaylistAdapter
        playlistsRecyclerView?.setHasFixedSize(false)
        playlistsRecyclerView?.isNestedScrollingEnabled = false
        addAppBarListener(appBarLayout)
    }

    companion object {
        /**
         * Compared against the combined playlist and subscription count to decide whether the
         * empty-activity view is shown.
         */
        const val ZERO_FLAG = 0
    }
}
