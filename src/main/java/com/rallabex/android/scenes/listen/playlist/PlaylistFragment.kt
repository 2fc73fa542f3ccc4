/*
 * Shows one playlist: a header with its name, description, author, counts and actions, and below
 * it a paged list of its episodes or podcasts. The adapters are built once in onCreateView and
 * outlive view rebuilds. loadPlaylist fetches the playlist into handlePlaylist, which fills the
 * header, picks the menu and calls onPaginationReset; that fetches a page of contents into
 * handleEpisodes or handlePodcasts, which append rows. The shared query carries the paging
 * position and total between those calls, and playlistId and playlist must both be set before
 * anything reads them. For episode playlists the user follows, dragged rows are reordered on
 * screen and the full new order is posted on drop.
 */
package com.rallabex.android.scenes.listen.playlist

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import analytics.MenuBuilder
import app.actions.EpisodeItem
import app.api.PlaylistApi
import app.api.NullCheckCallback
import app.feed.SessionManager
import app.feed.AppGlobals
import app.feed.UiUtils
import app.feedback.FeedbackHelper
import podcast.list.PodcastMediumItem
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.ContentType
import app.model.enums.LibrarySection
import app.model.enums.ScreenRoute
import app.model.enums.ShareType
import app.model.enums.Visibility
import app.network.NetworkHelper
import app.paging.Paginated
import app.playlist.LikeCallback
import app.playlist.PlaylistButtonListener
import app.playlist.RefreshPlaylistRef
import app.items.ShowErrorIfFalse as ReorderCompletion
import app.subscription.ui.SocialButtonUtils
import app.ui.setVisible
import com.google.gson.JsonArray
import com.rallabex.android.R
import app.library.ActionItem
import app.library.Episode
import app.library.Playlist as PlaybackSource
import app.library.PlaylistItem as Playlist
import app.library.PodcastItem
import app.library.Query
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.drag.ItemTouchCallback
import com.mikepenz.fastadapter.drag.SimpleDragCallback
import com.mikepenz.fastadapter.select.getSelectExtension
import com.mikepenz.fastadapter.utils.DragDropUtil
import kotlinx.android.synthetic.main.fragment_playlist.*
import org.json.JSONArray
import org.json.JSONObject

class PlaylistFragment : BaseFragment(), Paginated, ItemTouchCallback {
    
    /**
     * Set by the paging machinery through setListener and handed back through getPaginator.
     */
    private var scrollListener: EndlessScrollListener? = null
    lateinit var playlist: Playlist
    private var isDragEnabled: Boolean = false
    private var dragCallback: SimpleDragCallback? = null
    /**
     * Starts as the plain bar menu; handlePlaylist replaces it with the search-and-share menu for
     * public playlists.
     */
    private var menuResId: Int = R.menu.action_bar_menu
    private lateinit var playlistId: String
    
    /**
     * Used as refreshCallback, so a refresh request only redraws the top bar and fetches nothing.
     */
    private val refresher = {
        setupTopBar()
    }
    lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    
    override fun onContentReady() = loadPlaylist()

    /**
     * Resets the retry and loading views, then fetches the playlist again even when one is cached.
     */
    fun loadPlaylist() {
        setRetryState(withError = false)
        setLoading(show = false)
        
        // A cached playlist is drawn at once, so the header is not blank while the new fetch runs;
        // handlePlaylist then runs a second time with the response.
        if (::playlist.isInitialized) {
            handlePlaylist(playlist)
        }
        
        PlaylistApi.fetchPlaylist(playlistId, ::handlePlaylist)
    }
    
    /**
     * One query object is shared by every contents fetch and by both handlers, carrying the paging
     * position and the total.
     */
    private val query: Query = Query(50)
    
    override var refreshCallback: () -> Unit = refresher
    override fun getRecyclerView(): RecyclerView? = this.recyclerView
    
    override fun setListener(listener: EndlessScrollListener?) {
        scrollListener = listener
    }
    
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter
    override fun getQuery(): Query = query
    override fun getPaginator(): EndlessScrollListener? = scrollListener
    override fun getMenuResId(): Int = menuResId
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadPlaylist reads this lateinit, so it must be set before the first load; reading an
        // unset lateinit throws.
        playlistId = arguments?.getString("playlist_id") ?: ""
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The item adapter, footer adapter and FastAdapter live as long as the fragment, so loaded
        // rows survive a view rebuild.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            footerAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(listOf(itemAdapter, footerAdapter))
        }
        attachPaginator(itemAdapter)
        return inflater.inflate(R.layout.fragment_playlist, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addAppBarListener(appBarLayout)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = fastAdapter
        // The list size does not depend on its contents, so RecyclerView can skip relayout when
        // rows change.
        recyclerView?.setHasFixedSize(true)
    }
    
    override fun setupViews() {
        retryView?.onRetry = {
            loadPlaylist()
        }
        
        moreButton?.setOnClickListener(PlaylistButtonListener(this, 0))
        authorProfileContainer?.setOnClickListener(DispatchClickListener(this))
        editPlaylistButton?.setOnClickListener(DispatchingClickListener(this))
        likeButton?.setOnClickListener(PlaylistButtonListener(this, 1))
        
        setupSwipeRefresh(swipeRefresh) { refresh() }
    }
    
    override fun onPause() {
        super.onPause()
        removeAppBarListener(appBarLayout)
    }
    
    override fun onResume() {
        super.onResume()
        
        // With show true, the main container appears and the indicator hides, so a fragment that
        // already holds a playlist returns without a spinner.
        setLoading(show = ::playlist.isInitialized)
        addAppBarListener(appBarLayout)
        
        if (::playlist.isInitialized) {
            setupTopBar(title = title, doScroll = false)
            // Puts the cached playlist back into the shared state holder when the fragment returns
            // to the front.
            stateHolder = playlist
        }
    }
    
    // Toggles the like state of the playlist from the like button.
    fun toggleLike() {
        // The like and unlike requests are passed as lambdas, and LikeCallback applies the result
        // to this fragment.
        SocialButtonUtils.toggleLike(playlist, likeButton, applyInfo = LikeCallback(this),
            likeRequest = { PlaylistApi.likePlaylist(playlist.id) }, unlikeRequest = { PlaylistApi.unlikePlaylist(playlist.id) })
        FeedbackHelper.perform()
    }
    
    private fun refresh() {
        // The paging state is reset before the reload, so the contents fetch triggered later in
        // handlePlaylist starts from the reset query.
        query.reset()
        loadPlaylist()
    }
    
    private fun handlePlaylist(playlist: Playlist?) {
        // A null playlist means the fetch failed: the retry view replaces the main container and
        // nothing else is touched.
        setRetryState(withError = playlist == null)
        if (playlist == null) {
            loadingIndicator?.setVisible(false)
            return
        }

        Analytics.trackView(getScreenName(), basicItem = playlist)

        this.playlist = playlist
        stateHolder = playlist
        
        // Only the owner may reorder the episodes of an episode playlist.
        isDragEnabled = playlist.followed && playlist.kind == ContentType.EPISODE
        // handlePlaylist runs on every reload, and the null check keeps a second ItemTouchHelper
        // from being attached to the same list.
        if (isDragEnabled && dragCallback == null) {
            fastAdapter.getSelectExtension().isSelectable = true
            recyclerView?.apply {
                itemAnimator = DefaultItemAnimator()
            }
            val callback = SimpleDragCallback(this)
            dragCallback = callback
            callback.isDragEnabled = true
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(recyclerView)
        }
        
        titleTextView?.text = playlist.name
        title = playlist.name
        
        addAppBarListener(appBarLayout)
        
        playlistDescriptionTextView?.apply {
            text = UiUtils.fromHtml(playlist.description)
            // A blank description hides the view instead of leaving an empty gap.
            setVisible(!playlist.description.isBlank())
            AppGlobals.styleTextView(this, false)
            movementMethod = LinkMovementMethod.getInstance()
        }
        UiUtils.setPlaylistIcon(playlist, playlistImageView)
        
        showAuthorImage(playlist.source.email)
        
        updateItemCount()
        authorTextView?.text = playlist.source.name
        updatePlaylistInfo()
        

        SocialButtonUtils.updateLikeIcon(playlist.liked, likeButton)
        editPlaylistButton?.apply {
            // Only followed playlists that are not shared get the edit button, and only playlists
            // the user does not follow get the like button.
            setVisible(playlist.followed && !playlist.shared)
        }
        likeButton?.setVisible(!playlist.followed)
        updateMoreButton()

        // Public playlists get the search-and-share menu and every other visibility gets the plain
        // one.
        menuResId = if (playlist.owner == Visibility.PUBLIC) {
            R.menu.action_bar_search_share_menu
        } else {
            R.menu.action_bar_menu
        }
        // The response can arrive after the options menu was built, so the menu is rebuilt here to
        // pick up the new resource.
        if (optionsMenu != null && menuInflater != null) {
            onCreateOptionsMenu(optionsMenu!!, menuInflater!!)
        }
        // The empty-state title and text match the kind of content the playlist holds.
        if (playlist.kind == ContentType.EPISODE) {
            noContentView?.findViewById<TextView>(R.id.emptyPageTitleTextView)?.text = UiUtils.getStringRes(R.string.no_episodes)
            noContentView?.findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.text = UiUtils.getStringRes(R.string.there_are_no_epiosdes_in_this_playlist_yet)
        } else {
            noContentView?.findViewById<TextView>(R.id.emptyPageTitleTextView)?.text = UiUtils.getStringRes(R.string.no_podcasts)
            noContentView?.findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.text = UiUtils.getStringRes(R.string.there_are_no_podcasts_in_this_playlist_yet)
        }
        
        setupTopBar(title = title, doScroll = false)

        // Starts the contents fetch for the newly loaded playlist.
        onPaginationReset()
    }
    
    // Falls back to the signed-in user's image when the author has none.
    private fun showAuthorImage(email: String) {
        var userEmail = email
        // An email of only whitespace counts as missing; with no signed-in user, the original
        // value is kept.
        if (userEmail.trim() == "") {
            userEmail = SessionManager.buildSignedInUser()?.email ?: userEmail
        }
        UiUtils.loadAvatar(authorImageView, userEmail)
    }
    

    
    fun updatePlaylistInfo() {
        // Private playlists show only the episode info; all others add the formatted like count.
        // The container hides when the result is blank.
        playlistInfoTextView?.text = if (playlist.owner == Visibility.PRIVATE) {
            AppGlobals.getEpisodeInfo(playlist)
        } else {
            AppGlobals.combineText(
                AppGlobals.getEpisodeInfo(playlist),
                AppGlobals.formatCount(playlist.likeCount, false)
            )
        }
        playlistInfoContainer?.setVisible(!playlistInfoTextView?.text.isNullOrBlank())
    }
    
    /**
     * The flag is inverted relative to the spinner: true hides the loading indicator and shows the
     * main container, false does the reverse.
     */
    private fun setLoading(show: Boolean) {
        loadingIndicator?.setVisible(!show)
        mainContainer?.setVisible(show)
    }
    
    private fun setRetryState(withError: Boolean) {
        retryView?.setVisible(withError)
        mainContainer?.setVisible(!withError)
        
        // Any exception thrown by setupTopBar is swallowed, so the retry and container
        // visibility above still take effect.
        UiUtils.runCatchingOrNull {
            setupTopBar(title = title, doScroll = true)
        }
    }
    
    private fun updateItemCount() {
        itemCount?.let { 
            it.text = playlist.itemCount.toString()
        }
    }

    /**
     * The edit button's end margin follows the more button: with no menu items, the more button
     * hides and the margin drops to zero. Both marginEnd and rightMargin are set so left-to-right
     * and right-to-left layouts agree.
     */
    private fun updateMoreButton() {
        moreButton?.setVisible(getMenuItems().isNotEmpty())
        
        val endMargin = if (getMenuItems().isNotEmpty()) UiUtils.getDimen(R.dimen.small_margin).toInt() else 0
        (editPlaylistButton?.layoutParams as? LinearLayout.LayoutParams)?.apply {
            marginEnd = endMargin
            rightMargin = endMargin
        }
    }

    /**
     * A share item is added for any playlist that is not private, and a report item for playlists
     * the user does not follow. For example, a private playlist the user follows yields an empty
     * list, which hides the more button.
     */
    fun getMenuItems(): List<ActionItem> {
        val rallabexLink = playlist.webLink
        val reportEntityType = ShareType.PLAYLIST
        val menuItems = ArrayList<ActionItem>()
        if (playlist.owner != Visibility.PRIVATE) {
            menuItems.add(MenuBuilder.shareItem(playlist.name, rallabexLink))
        }
        if (!playlist.followed) {
            menuItems.add(MenuBuilder.reportItem(reportEntityType, playlist))
        }
        return menuItems
    }

    override fun onPaginationReset() {
        appBarLayout?.setVisible(true)
        
        // If the query's total is known and rows are already present, no fetch is made, which keeps rows
        // on screen when the playlist reloads.
        if (!query.isTotalEmpty() && itemAdapter.adapterItems.isNotEmpty()) {
            return
        }
        noContentView?.setVisible(false)
        recyclerView?.setVisible(true)

        // The playlist kind picks both the endpoint and the handler: episode playlists go to
        // handleEpisodes and all others to handlePodcasts.
        if (playlist.kind == ContentType.EPISODE) {
            PlaylistApi.fetchPlaylistContents(playlistId, query, ::handleEpisodes)
        } else {
            PlaylistApi.fetchPlaylistItems(playlistId, query, ::handlePodcasts)
        }
    }

    /**
     * Runs once per page. Old rows are cleared only on the first page, so later pages append. The
     * footer adapter, which getItemAdapter hands to the paging machinery, is emptied on every
     * response.
     */
    private fun handleEpisodes(total: Int?, contents: List<Episode>?) {
        setLoading(show = true)
        if (query.isFirstPage()) {
            itemAdapter.clear()
        }
        footerAdapter.clear()
        
        swipeRefresh?.isRefreshing = false
        // A missing total is stored as zero.
        query.total = total ?: 0
        
        setupTopBar(title = title, doScroll = false)

        // Null contents mean the request failed. When at most two rows are present, they are
        // replaced by whatever loadItems puts there, with a RefreshPlaylistRef to this fragment;
        // longer lists keep their rows.
        if (contents == null) {
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, RefreshPlaylistRef(this))
            }
        } else {
            // Each page builds a playback source carrying the shared query and playlistId, and
            // every episode row on that page holds it.
            val playbackSource = PlaybackSource(
                playlist.name,
                playlist.source.name,
                0,
                playlist.itemCount,
                LibrarySection.PLAYLIST,
                query,
                playlistId
            )
            val episodeItems = contents.map {
                // Rows are created draggable only when handlePlaylist enabled drag before this
                // page arrived.
                EpisodeItem(it, ScreenRoute.PLAYLIST, isDragEnabled, extraInfo = playbackSource, secondaryInfo = playlist)
            }
            itemAdapter.add(episodeItems)
            fastAdapter.notifyAdapterDataSetChanged()
            recyclerView?.setVisible(total != 0)
            noContentView?.setVisible(total == 0)
        }
    }

    /**
     * Follows handleEpisodes, except that podcast rows are built with the flag false and the top
     * bar is redrawn only when the page loaded.
     */
    private fun handlePodcasts(total: Int?, items: List<PodcastItem>?) {
        setLoading(show = true)
        if (query.isFirstPage()) {
            itemAdapter.clear()
        }
        footerAdapter.clear()
        
        swipeRefresh?.isRefreshing = false
        query.total = total ?: 0
        
        if (items == null) {
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, RefreshPlaylistRef(this))
            }
        } else {
            itemAdapter.add(items.map { PodcastMediumItem(it, false) })
            fastAdapter.notifyAdapterDataSetChanged()
            recyclerView?.setVisible(total != 0)
            noContentView?.setVisible(total == 0)
            
            setupTopBar(title = title, doScroll = false)
        }
    }
    
    /**
     * Only moves the row inside the adapter on each drag step; nothing is sent until the drop.
     */
    override fun itemTouchOnMove(from: Int, to: Int): Boolean {
        DragDropUtil.onMove(itemAdapter, from, to)
        return true
    }
    
    // Sends the new order of the playlist's contents to the server.
    override fun itemTouchDropped(from: Int, to: Int) {
        // Every row is cast to EpisodeItem, which holds because drag is enabled only for episode
        // playlists, whose rows are built as EpisodeItems.
        val contentIds = itemAdapter.adapterItems.map { (it as EpisodeItem).episode.id }
        val fragmentId = playlist.id
        
        val url = "${PlaylistApi.BASE_URL}/${fragmentId}/contents"
        val body = JSONObject()
        val items = JSONArray()
        // The whole current order is sent, not the from and to positions. For example, dragging C
        // to the top of A, B, C posts items [C, A, B].
        for (contentId in contentIds) {
            items.put(contentId)
        }
        body.put("items", items)
        // The request is queued authenticated, and NullCheckCallback wraps ReorderCompletion to
        // handle the result; the list on screen already shows the new order.
        NetworkHelper.enqueueAuthenticated(2, url, body, callback = NullCheckCallback(ReorderCompletion))
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }
}
