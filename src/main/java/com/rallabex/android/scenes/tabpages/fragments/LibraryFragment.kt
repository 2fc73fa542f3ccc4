/*
 * Shows a signed-in user's library: a horizontal row of episodes, a header, and their created
 * playlists, in one RecyclerView. onCreateView builds the adapters once per fragment instance, and
 * onViewCreated attaches them. onResume or a swipe refresh resets the three queries and calls
 * onPaginationReset, which requests the episodes and the created playlists in parallel. Liked
 * playlists are fetched only after the created-playlists callback returns data. Pagination is
 * driven through Paginated.PaginationHelper against the episode query and the listener stored by
 * setListener.
 */
package com.rallabex.android.scenes.tabpages.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.clicks.LibraryHeaderItem
import com.mikepenz.fastadapter.FastAdapter as CompositeAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import app.actions.ItemFactory
import app.library.PlaylistItem
import app.library.Query
import app.library.Sort
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.user.Cancellable
import app.feed.SessionManager
import app.feed.UiUtils
import app.api.UsersApi
import app.paging.Paginated
import app.actions.ListFactory
import app.actions.HorizontalEpisodesItem
import app.playlist.items.SmallPlaylistItem
import app.tabs.callbacks.LibraryLikedPlaylistsHandler
import app.listeners.BackButtonClickListener
import app.prefs.ListSorter
import app.ui.ViewUtils
import com.mikepenz.fastadapter.adapters.ItemAdapter as ItemListAdapter
import com.rallabex.android.R
import app.library.Episode
import com.rallabex.android.views.SimpleEmptyPageView

class LibraryFragment : BaseFragment(), Cancellable, Paginated {
    private val itemsState: Query
    private val playlistsState: Query
    val createdPlaylistsState: Query
    lateinit var itemAdapter: ScrollableItemAdapter
    lateinit var playlistAdapter: ScrollableItemAdapter
    lateinit var fastAdapter: CompositeAdapter<ListItem<out RecyclerView.ViewHolder>>
    private val reloadAction: (() -> Unit) = { setupTopBar(showLogo = true) }
    private var listener: EndlessScrollListener? = null
    private lateinit var footerAdapter: ItemListAdapter<ListItem<out RecyclerView.ViewHolder>>
    private lateinit var headerAdapter: ItemListAdapter<ListItem<out RecyclerView.ViewHolder>>
    /**
     * Each Query is built here once, so paging state outlives view recreation and is cleared only
     * through reset().
     */
    init {
        val sort = Sort()
        sort.addClause("publicationDate", false)
        itemsState = Query(50, sort = sort)
        playlistsState = Query(7000)
        createdPlaylistsState = Query(7000)
    }

    /**
     * The non-null assertions require the layout to contain both swipeRefresh and loginEmptyPage,
     * or this throws.
     */
    override fun setupViews() {
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // A pull to refresh rewinds the horizontal row to DEFAULT_OFFSET and resets all three
        // queries before reloading, so the next fetch starts again from the first page.
        setupSwipeRefresh(swipeRefresh!!) {
            HorizontalEpisodesItem.scrollPosition = DEFAULT_OFFSET
            itemsState.reset()
            createdPlaylistsState.reset()
            playlistsState.reset()
            onPaginationReset()
        }

        val emptyPageView = view?.findViewById<SimpleEmptyPageView>(R.id.loginEmptyPage)
        val button = emptyPageView!!.findViewById<AppCompatButton>(R.id.loginButton)
        button?.setOnClickListener(BackButtonClickListener.LOGIN)
    }

    override var refreshCallback: () -> Unit = reloadAction

    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    /**
     * Signed in shows the list and hides the login prompt. Signed out does the reverse, so only
     * one of the two is ever visible.
     */
    override fun setupToolbar() {
        val visible = ListSorter.getInstance().isLoggedIn()
        view?.findViewById<SimpleEmptyPageView>(R.id.loginEmptyPage)?.let {
            ViewUtils.setVisible(it, !visible)
        }
        ViewUtils.setVisible(view?.findViewById<View>(R.id.swipeRefresh)!!, visible)
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    /**
     * The footer adapter is what the pagination helper treats as its item adapter, and each load
     * callback clears it.
     */
    override fun getItemAdapter(): ItemListAdapter<ListItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    /**
     * Fetches only while no episode row exists, so returning to ready content does not refetch it.
     */
    override fun onContentReady() {
        if (itemAdapter.adapterItems.isEmpty()) {
            onPaginationReset()
        }
    }

    fun getHeaderAdapterItems(): ItemListAdapter<ListItem<out RecyclerView.ViewHolder>> {
        return headerAdapter
    }

    /**
     * The progress bar receives the negated flag and the main container the flag itself.
     */
    fun showLoading(loading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.let {
            ViewUtils.setVisible(it, !loading)
        }
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.let {
            ViewUtils.setVisible(it, loading)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The fragment instance can outlive its view, so the adapters are created only on the
        // first inflation. Recreating them would drop the loaded items.
        if (!this::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            playlistAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)
            headerAdapter = ListFactory.createList("<set-?>")
            // Inserting the header at index 1 and playlists at index 2 places the header between
            // the episode row and the playlists.
            fastAdapter.addAdapter(1, headerAdapter)
            fastAdapter.addAdapter(2, playlistAdapter)
            footerAdapter = ItemListAdapter()
        }
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onCancel() {
        UiUtils.scrollToTop(view?.findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onPaginationReset() {
        // Returns early when the helper declines to load another page, so neither request is sent.
        if (!Paginated.PaginationHelper.loadNextPage(this)) {
            return
        }
        UsersApi.getContinueListening(itemsState) { total: Int?, episodes: List<Episode>? ->
            showLoading(true)
            // The adapter is cleared only on the first page, so a reset replaces the row while
            // later pages would append.
            if (itemsState.isFirstPage()) {
                itemAdapter.clear()
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.apply {
                isRefreshing = false
            }
            getItemAdapter().clear()
            itemsState.total = total
            itemsState.hasTotal = true
            itemsState.loading = false
            // A null or zero total adds no row. Otherwise the whole episode list goes into a
            // single HorizontalEpisodesItem. For example, total 12 adds one item holding 12
            // episodes.
            if (total != null && total != 0) {
                itemAdapter.add(HorizontalEpisodesItem(episodes as MutableList<Episode>))
                fastAdapter.notifyAdapterDataSetChanged()
            }
        }

        UsersApi.getMyCreatedPlaylists(playlistsState) { total: Int?, data: List<PlaylistItem>? ->
            if (playlistsState.isFirstPage()) {
                playlistAdapter.clear()
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.apply {
                isRefreshing = false
            }
            getItemAdapter().clear()

            playlistsState.total = total
            playlistsState.hasTotal = true
            playlistsState.loading = false
            // Liked playlists are requested only from inside this branch. If the user has no
            // created playlists, or data is null, they are never fetched in this pass.
            if (total != null && total != 0 && data != null) {
                val items = data.mapTo(mutableListOf()) { SmallPlaylistItem(it) }
                playlistAdapter.add(items)
                fastAdapter.notifyAdapterDataSetChanged()
                UsersApi.getMyLikedPlaylists(
                    createdPlaylistsState,
                    LibraryLikedPlaylistsHandler(this@LibraryFragment)
                )
            }
        }
    }

    override fun onPaginationStart() {
        Paginated.PaginationHelper.refreshPaginator(this)
    }

    /**
     * Pagination is tracked against the episode query alone, not the playlist queries.
     */
    override fun getQuery(): Query {
        return itemsState
    }

    override fun getPaginator(): EndlessScrollListener? {
        return listener
    }

    override fun onResume() {
        super.onResume()
        val isEmpty = itemAdapter.adapterItems.isEmpty()
        var isLoading = true
        // A reload starts only when four things hold: the row is empty, a user is signed in, the
        // total is not 0, and the device is online. For example, on the first resume total is
        // still null, which is not 0, so an online signed-in user triggers a full reset and fetch.
        // After a load that returned total 0, resumes stop refetching.
        if (isEmpty && SessionManager.buildSignedInUser() != null) {
            val total = itemsState.total
            if (total != 0 && UiUtils.isOnline()) {
                isLoading = false
            }
        }
        showLoading(isLoading)
        if (!isLoading) {
            HorizontalEpisodesItem.scrollPosition = DEFAULT_OFFSET
            itemsState.reset()
            createdPlaylistsState.reset()
            playlistsState.reset()
            onPaginationReset()
        }
    }

    override fun onPaginationEnd() {
        Paginated.PaginationHelper.scheduleReset(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(
                requireActivity()
            )
        }
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
        // The header adapter survives view recreation, so the header is added only when it is
        // empty, which prevents duplicates.
        if (headerAdapter.adapterItemCount <= 0) {
            headerAdapter.add(LibraryHeaderItem())
        }
    }

    override fun loadItems(
        adapter: ItemListAdapter<ListItem<out RecyclerView.ViewHolder>>,
        onReset: () -> Unit,
        incremental: Boolean,
    ) {
        Paginated.PaginationHelper.refreshItems(this, adapter, onReset, incremental)
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
