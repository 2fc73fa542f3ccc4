/*
 * Shows a paged list of podcasts for a source: a playlist's items, or podcasts related to any
 * other source. onCreateView builds one FastAdapter from a main item adapter plus a footer
 * adapter. When the list is empty, onContentReady calls onPaginationReset, which fetches through
 * PlaylistApi or an authenticated network request. Both routes end in handleItems. The Query in
 * paging and the removedIds list are shared between the request and response paths.
 */
package podcast

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray
import org.json.JSONObject
import app.actions.ListFactory
import app.api.CountAndListCallbackA
import app.api.PlaylistApi
import app.api.PodcastApi
import app.feed.states.RetryItem
import app.actions.ItemFactory
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.user.UserBase
import app.network.NetworkHelper
import app.paging.Paginated
import podcast.list.PodcastMediumItem
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.rallabex.android.scenes.listen.podcast.PodcastFragment

class PodcastItemsFragment(withAppBar: Boolean, private val source: UserBase) : BaseFragment(withAppBar), Paginated {

    private lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    private var listener: EndlessScrollListener? = null
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    /**
     * The default refresh action only sets the top bar title from the source's name;
     * refreshCallback reads and replaces it.
     */
    private var loader: () -> Unit = {
        setupTopBar(source.name, false, false, false, false)
    }

    private var paging = Query(16)
    /**
     * Holds the ids of every podcast shown since the last first page. Each related request sends
     * them under podcastsToRemove, and the list is cleared when a first page arrives.
     */
    private val removedIds = ArrayList<String>()

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_search_share_menu
    }

    override var refreshCallback: () -> Unit
        get() = loader
        set(value) { loader = value }

    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    override fun getQuery(): Query {
        return paging
    }

    override fun getPaginator(): EndlessScrollListener? {
        return listener
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    override fun onContentReady() {
        // Fetches only when nothing is listed yet, so returning to a filled list does not reload
        // it.
        if (itemAdapter.adapterItems.isEmpty()) onPaginationReset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapters are built once per fragment instance, so a recreated view reattaches the
        // same adapters and keeps the items already loaded.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)
            footerAdapter = ListFactory.createList("<set-?>")
            // The footer adapter sits at index 1, after the main item adapter.
            fastAdapter.addAdapter(1,getItemAdapter())
            attachPaginator(itemAdapter)
        }
        return inflater.inflate(R.layout.fragment_podcasts, container, false)
    }

    override fun onPaginationEnd() {
        super<Paginated>.onPaginationEnd()
    }

    override fun onPaginationReset() {
        // Stops without making a request when loadNextPage returns false.
        if (!loadNextPage()) return
        when (source) {
            is PlaylistItem -> {
                PlaylistApi.fetchPlaylistItems(source.id,paging,this::handleItems)
            }
            else -> {
                // The query's string form is appended directly after /related.
                val url = PodcastApi.baseUrl + "/" + source.id + "/related" + paging
                val body = JSONObject()
                body.put("podcastsToRemove", JSONArray(removedIds))
                NetworkHelper.enqueueAuthenticated(1, url, body, false, true, false, null, CountAndListCallbackA(this::handleItems))
            }
        }
    }

    override fun onPaginationStart() {
        super<Paginated>.onPaginationStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = fastAdapter
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(true)
    }

    override fun setupViews() { }

    override fun loadItems(
        footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>,
        refreshCallback: () -> Unit,
        forceRefresh: Boolean
    ) {
        super<Paginated>.loadItems(footerAdapter,refreshCallback,forceRefresh)
    }

    /**
     * Both fetch routes deliver here. Count is used only for playlists, and a null items list is
     * handled as a failure.
     */
    private fun handleItems(count: Int?, items: List<PodcastItem>?) {
        // A first page replaces the list, so earlier items and their collected ids are dropped.
        if (paging.isFirstPage()) {
            itemAdapter.clear()
            removedIds.clear()
        }
        // The footer adapter is emptied on every response, whatever the page.
        getItemAdapter().clear()
        PodcastFragment.currentFragment?.hideRefreshIndicator()
        // Only playlists report their real total; other sources use a fixed one
        val max = when (source) {
            is PlaylistItem -> { count }
            else -> 7000
        }
        paging.updateTotal(max)
        when (items) {
            null -> {
                // The retry row is added only while the list holds at most two items; a failure
                // with forty items loaded leaves the list as it is. Paging is reset first, so the
                // retry's onPaginationReset runs from a reset query.
                if (itemAdapter.adapterItemCount <= 2) {
                    paging.reset()
                    itemAdapter.add(RetryItem(itemAdapter, RetrieveItemsAction(this), false, false))
                }
            }
            else -> {
                // The ids are collected along with the items, so the next related request carries
                // them.
                removedIds.addAll(items.map { it.id })
                itemAdapter.add(items.map { PodcastMediumItem(it) })
                fastAdapter.notifyAdapterDataSetChanged()
            }
        }
    }
}
