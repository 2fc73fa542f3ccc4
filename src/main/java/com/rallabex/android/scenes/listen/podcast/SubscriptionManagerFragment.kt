/*
 * Shows the subscriptions returned by UsersApi.getSubscriptions as a paged list and reloads it on
 * swipe-to-refresh. Pages of 50 are requested with listParams, and each answer lands in
 * handleItems. listParams also holds the page position, total and loading flag that the Paginated
 * logic reads. One FastAdapter feeds the RecyclerView, with the subscription items at index 0 and
 * a footer adapter at index 1. onContentReady and onResume read itemAdapter, so both need
 * onCreateView to have built the adapters first.
 */
package com.rallabex.android.scenes.listen.podcast

import podcast.SubscriptionRefreshAction
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.UsersApi
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.feed.UiUtils.getStringRes
import app.ui.ViewUtils
import podcast.list.PodcastUltraSmallItem
import kotlinx.android.synthetic.main.fragment_subscription_manager.*
import app.library.PodcastItem
import app.library.Query
import app.library.Sort
import app.paging.Paginated

class SubscriptionManagerFragment : BaseFragment(),
    AdapterView.OnItemSelectedListener, Paginated {

    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Shared page state: 50 items per page, ordered by a single lastModificationDate clause.
     * refresh resets it, and handleItems writes total, hasTotal and loading back into it.
     */
    internal var listParams: Query = Query(limit = 50, sort = Sort().apply { addClause("lastModificationDate", false) })
    private var listener: EndlessScrollListener? = null

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter

    /**
     * The first load starts only when nothing is listed yet, so showing the fragment again keeps
     * the pages already loaded.
     */
    override fun onContentReady() {
        if (itemAdapter.adapterItems.isEmpty()) {
            onPaginationReset()
        }
    }

    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    override fun onPaginationReset() {
        // loadNextPage decides whether another request may go out; when it returns false, no
        // request is made.
        if (loadNextPage()) {
            UsersApi.getSubscriptions(listParams, this::handleItems)
        }
    }

    /**
     * Callback for each subscriptions page, where a null list stands for an answer without items.
     */
    private fun handleItems(totalItems: Int?, items: List<PodcastItem>?) {
        // Passing true hides the loading indicator and shows mainContainer, as setLoadingState
        // below does.
        setLoadingState(true)
        if (listParams.isFirstPage()) {
            // Only the first page replaces the list; later pages are appended below the earlier
            // ones.
            itemAdapter.clear();
        }
        // The footer adapter at index 1 is emptied on every answer, whatever the page.
        getItemAdapter().clear();
        mainContainer?.isRefreshing = false
        listParams.total = totalItems
        listParams.hasTotal = true
        listParams.loading = false
        // With no items and at most two rows already shown, those rows are replaced by what
        // loadItems puts up with a SubscriptionRefreshAction for this fragment. A longer list is
        // left as it is.
        if (items == null) {
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, SubscriptionRefreshAction(this))
            }
        } else {
            itemAdapter.add(items.map { PodcastUltraSmallItem(it, false) });
            fastAdapter.notifyAdapterDataSetChanged()
        }
    }

    override fun getQuery(): Query = listParams

    override fun getPaginator(): EndlessScrollListener? = listener

    override fun getRecyclerView(): RecyclerView? = recyclerView

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) { }
    override fun onNothingSelected(parent: AdapterView<*>?) { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapters are built only on the first call, so a re-created view reuses the items
        // already loaded.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = FastAdapter.with(itemAdapter)
            footerAdapter = ItemAdapter()
            attachPaginator(itemAdapter)
            // The footer adapter goes in at position 1, after the subscription items.
            fastAdapter.addAdapter(1, getItemAdapter())
        }
        return inflater.inflate(R.layout.fragment_subscription_manager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = fastAdapter
        recyclerView?.isNestedScrollingEnabled = true
    }

    override fun getMenuResId(): Int? = R.menu.action_bar_search_settings_menu

    override fun setupViews() {
        setupSwipeRefresh(mainContainer, this::refresh)
    }

    /**
     * On swipe-to-refresh the query goes back to its first page and the list loads again.
     * handleItems then clears the old items because the query is on its first page.
     */
    private fun refresh() {
        listParams.reset()
        onPaginationReset()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = getStringRes(R.string.podcast_list);
    }

    override fun onResume() {
        super.onResume()
        // The list shows once it has items or the server reported zero. Before any answer, total
        // is null and the list is empty, so the result is false and the loader stays visible.
        val shouldDisplayLoader = !itemAdapter.adapterItems.isEmpty() || listParams.total == 0
        setLoadingState(shouldDisplayLoader)
    }

    /**
     * A state of true shows mainContainer and hides loadingIndicator; false does the opposite.
     */
    private fun setLoadingState(state: Boolean) {
        loadingIndicator?.let { ViewUtils.setVisible(it, !state) }
        mainContainer?.let { ViewUtils.setVisible(it, state) }
    }
}
