/*
 * Lists a user's subscribed podcasts or their playlists in a paged, swipe-refreshable
 * RecyclerView. The "type" argument, read in onCreate, sets both the title and which requests
 * onPaginationReset makes. Paging state lives in itemState, which the Paginated interface reads
 * through getQuery. Replies go through handleItems, which clears old rows on the first page,
 * updates itemState and appends the converted items. For playlists, liked ones are requested only
 * after the created-playlists reply arrives, and they are paged by their own likedState.
 */
package com.rallabex.android.scenes.social.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.ListFactory
import app.api.EpisodePageHandler
import app.api.UsersApi
import app.feed.UiUtils
import app.actions.ItemFactory
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.LibraryTab
import app.model.user.UserWithEmail
import app.network.NetworkHelper
import app.paging.Paginated
import app.playlist.items.MediumPlaylistItem
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import podcast.list.PodcastMediumItem
import org.json.JSONObject

internal class SeeMoreFragment : BaseFragment(), Paginated {

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    /**
     * Filled in through setListener and returned by getPaginator; this class only stores it.
     */
    var pagingCallback: EndlessScrollListener? = null

    override fun getPaginator(): EndlessScrollListener? {
        return pagingCallback
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    var itemState: Query = Query()

    override fun getQuery(): Query {
        return itemState
    }

    override fun setListener(listener: EndlessScrollListener?) {
        pagingCallback = listener
    }

    /**
     * Paging state for liked playlists, kept apart from itemState; swipe refresh resets only
     * itemState.
     */
    var likedState: Query = Query()
    internal lateinit var type: LibraryTab
    internal lateinit var userId: String;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing user_id becomes an empty string, which is then put into the request URLs as it
        // is.
        userId = arguments?.getString("user_id") ?: ""
        UiUtils.runCatchingOrNull {
            // Picks the LibraryTab whose label equals the type argument, using "podcasts" when the
            // argument is absent.
            type = LibraryTab.values().first { it.label == (arguments?.getString("type") ?: "podcasts") }
            // A profile asks for "subscriptions": the podcasts the user subscribed to.
            if (type == LibraryTab.SUBSCRIPTIONS) type = LibraryTab.PODCASTS
        }
        // Only PODCASTS, which also covers a requested SUBSCRIPTIONS, gets the subscriptions
        // title; every other tab gets the all-playlists title.
        title = when (type) {
            LibraryTab.PODCASTS ->  UiUtils.getStringRes(R.string.subscriptions)
            else -> UiUtils.getStringRes(R.string.all_playlists)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Adapters are built once per fragment instance, so when the view is recreated for the
        // same instance, the existing adapters and their rows are reused.
        if( !this::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)
            footerAdapter = ListFactory.createList("<set-?>")
            attachPaginator(itemAdapter)
            // getItemAdapter returns footerAdapter, so this places the footer list at index 1 of
            // fastAdapter.
            fastAdapter.addAdapter(1, getItemAdapter())
        }

        return inflater.inflate(R.layout.fragment_see_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(requireContext())
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter= fastAdapter
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.isNestedScrollingEnabled = true
    }

    override fun setupViews() {
        val target = view?.findViewById<SwipeRefreshLayout>(R.id.seeMoreFragment)

        // Pull-to-refresh resets itemState and reloads through onPaginationReset; likedState is
        // left unchanged.
        setupSwipeRefresh(target!!) {
            itemState.reset()
            onPaginationReset()
        }
    }

    override fun onContentReady() {
        // Loads only when there are no rows, so returning to a filled list does not fetch it
        // again.
        if(itemAdapter.adapterItems.isEmpty()) {
            onPaginationReset()
        }
    }

    override fun onPaginationReset() {
        // loadNextPage decides whether a request goes out; when it returns false, nothing is
        // requested.
        if (!loadNextPage()) {
            return
        }

        val d1 =
            { h1: Int?, podcastList: List<UserWithEmail>? -> handleItems(this, h1, podcastList) }

        when(type) {
            // itemState is appended to the URL through its string form. EpisodePageHandler is
            // given d1, which forwards the total and the list to handleItems.
            LibraryTab.PODCASTS -> NetworkHelper.enqueueAuthenticated(
                method = 0,
                url = UsersApi.baseUrl + "/" + userId + "/subscriptions" + itemState,
                body = JSONObject(),
                useDefaultToken = false,
                cacheResponse = true,
                refreshCache = false,
                accessToken = null,
                callback = EpisodePageHandler(d1),
            )
            else -> {
                // The liked request is nested inside the created-playlists callback, so each
                // page's liked rows are added after its created ones. Every created-playlists
                // reply starts another liked request.
                UsersApi.getCreatedPlaylists(userId, itemState) { h1: Int?, list: List<PlaylistItem>? ->
                    handleItems(this, h1, list)
                    UsersApi.getLikedPlaylists(userId, likedState) {
                        h2: Int?, liked: List<PlaylistItem>? ->

                        handleLiked(this, h2, liked)
                    }
                }
            }
        }
    }

    internal lateinit var itemAdapter: ScrollableItemAdapter
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    companion object {
        /** Liked playlists follow the created ones, paged by their own likedState. */
        private fun handleLiked(fragment: SeeMoreFragment, h1: Int?, list: List<PlaylistItem>?) {
            // The liked total is stored in likedState. Unlike handleItems, this never clears rows
            // and does not stop the refresh indicator.
            fragment.likedState.apply {
                total = h1
                hasTotal = true
                loading = false
            }
            list?.let { fragment.itemAdapter.add(it.map { item -> MediumPlaylistItem(item) }) }
        }

        private fun handleItems(
            fragment: SeeMoreFragment,
            h1: Int?,
            list: List<Any>?,
        ) {

            when {
                // Rows are cleared only for the first page, so later pages append to them; the
                // footer adapter is cleared on every reply.
                fragment.itemState.isFirstPage() -> fragment.itemAdapter.clear()
            }

            fragment.getItemAdapter().clear()

            // Stores h1 as the total, marks that a total is known and ends the loading state.
            fragment.itemState.apply {
                total = h1
                hasTotal = true
                loading = false
            }

            // Stops the pull-to-refresh indicator once any reply, even a null list, has been
            // handled.
            fragment.view?.findViewById<SwipeRefreshLayout?>(R.id.seeMoreFragment)
                ?.isRefreshing = false

            when(list){
                null -> {}
                else -> {
                    // Each element is cast according to type, to PodcastItem for PODCASTS and to
                    // PlaylistItem otherwise, and is wrapped in the matching row item.
                    val processedItems = list.map {
                        when (fragment.type) {
                            LibraryTab.PODCASTS -> PodcastMediumItem(it as PodcastItem)
                            else -> MediumPlaylistItem(it as PlaylistItem)
                        }
                    }
                    fragment.itemAdapter.add(processedItems)
                    fragment.fastAdapter.notifyAdapterDataSetChanged()
                }
            }
        }
    }
}
