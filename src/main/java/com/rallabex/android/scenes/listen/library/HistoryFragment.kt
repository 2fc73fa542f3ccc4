/*
 * Shows the signed-in user's listening history as a paged list loaded from "/me/history", with
 * swipe-to-refresh and endless scrolling. pageState holds the query, page and total, which the
 * paginator, the request URL and the completion callback all read and update. Loading starts from
 * onContentReady when the list is empty, or from onPaginationReset, which a refresh also calls.
 * Each response either appends episode rows or, when no list arrives, may swap in a refresh item.
 * Episode rows go into itemAdapter and the pagination footer into footerAdapter, both chained
 * under one FastAdapter.
 */
package com.rallabex.android.scenes.listen.library

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.ContentPageFetcher
import app.api.UrlBuilder
import app.api.UsersApi
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import com.rallabex.android.R
import com.rallabex.android.views.SimpleEmptyPageView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.actions.EpisodeItem
import app.library.Episode
import app.library.Query
import app.library.Sort
import app.network.NetworkHelper
import org.json.JSONObject
import app.paging.Paginated
import app.items.HistoryRefreshRef
import app.model.enums.ScreenRoute
import app.ui.ViewUtils
import app.feed.UiUtils
import kotlinx.android.synthetic.main.fragment_history.*

class HistoryFragment : BaseFragment(), Paginated {

    override fun setupViews() {
        // A refresh resets the query to its first page before reloading, so the completion
        // replaces the old rows.
        setupSwipeRefresh(view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!) {
            pageState.reset()
            onPaginationReset()
        }
    }

    override fun getMenuResId(): Int? = R.menu.action_bar_search_settings_menu

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.history_tab)
    }

    private var paginator: EndlessScrollListener? = null
    override fun getPaginator() = paginator
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var itemAdapter: ScrollableItemAdapter
    internal var pageState = Query(sort = Sort.DEFAULT)
    override fun getQuery() = pageState
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Adapters are built only once per fragment instance, so rows survive the view being
        // destroyed and recreated.
        if(!::fastAdapter.isInitialized) {
            val itemAdapter = ScrollableItemAdapter()
            this.itemAdapter = itemAdapter
            fastAdapter = FastAdapter.with(itemAdapter)
            footerAdapter = ItemAdapter()
            attachPaginator(itemAdapter)
            // Index 1 places the footer after the episode rows.
            fastAdapter.addAdapter(1, footerAdapter)
        }
        return inflater.inflate(R.layout.fragment_history, container, false)
    }

    override fun setListener(listener: EndlessScrollListener?) {
        this.paginator = listener
    }

    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter() = footerAdapter

    fun setLoading(isLoading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.apply {
            ViewUtils.setVisible(this, !isLoading)
        }
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.apply {
            ViewUtils.setVisible(this, isLoading)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = fastAdapter
        recyclerView?.isNestedScrollingEnabled = false
        super.onViewCreated(view, savedInstanceState)
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun onStart() {
        super.onStart()
        // show content unless the list is empty and the total is not known to be zero
        setLoading(itemAdapter.adapterItems.isNotEmpty() || pageState.total == 0)
    }

    override fun onContentReady() {
        // Only an empty list triggers a load here, so returning to the fragment keeps the pages
        // already loaded.
        if(itemAdapter.adapterItems.isNotEmpty()) return
        onPaginationReset()
    }

    override fun onPaginationReset() {
        // Nothing is requested when loadNextPage returns false.
        if(!loadNextPage()) return
        val query = pageState
        val onCompletion: (Int?, List<Episode>?) -> Unit = { count, list ->
            setLoading(true)
            if (pageState.isFirstPage()) {
                // A first-page response replaces the rows; later pages append to them.
                itemAdapter.clear()
            }
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                false
            footerAdapter.clear()
            pageState.total = count
            pageState.hasTotal = true
            pageState.loading = false
            when {
                // By this point the total, hasTotal and loading have been set from this response,
                // even when count is null. A null list means no page content arrived.
                list == null -> {
                    itemAdapter.run {
                        // With two or fewer rows, such as an empty list or a single item, the rows
                        // are cleared and replaced by a refresh item; longer lists are kept as
                        // they are.
                        if (adapterItemCount <= 2) {
                            clear()
                            loadItems(itemAdapter, HistoryRefreshRef(this@HistoryFragment))
                        }
                    }

                }
                else -> {
                    list.forEach {
                        itemAdapter.add(
                            EpisodeItem(
                                it,
                                viewedFromType = ScreenRoute.HISTORY,
                                showViewMore = true
                            )
                        )
                    }
                    fastAdapter.notifyAdapterDataSetChanged()
                    // A count of 0 hides the list and shows the empty page; any other count,
                    // including null, shows the list.
                    view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.let { ViewUtils.setVisible(it, count != 0) }
                    view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.let { ViewUtils.setVisible(it, count == 0) }
                }
            }
        }
        // The URL is built from pageState, so its page and sort travel with the request.
        val url = UrlBuilder.build(StringBuilder(), UsersApi.baseUrl, "/me/history", query)
        // Sends an authenticated, cached request. ContentPageFetcher gets the query and the page
        // it had when sent, and hands the count and list to onCompletion.
        NetworkHelper.enqueueAuthenticated(
            0,
            url,
            JSONObject(),
            cacheResponse = true,
            callback = ContentPageFetcher(onCompletion, query, query.page)
        )
    }
}
