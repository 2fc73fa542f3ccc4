/*
 * Searches accounts by text and two spinner filters and shows the results in a paged RecyclerView.
 * A FastAdapter chains three item adapters: the results, a footer adapter that getItemAdapter
 * returns, and an adapter that holds a NoResultItem once the last page has loaded. Every reload
 * goes through onPaginationReset, which calls SearchApi.searchAccounts with the shared Query. Its
 * callback then fills the list, records the total and saves the spinner positions. Swipe refresh,
 * refresh(), onContentReady and filter choices all reset or reuse that same Query, and the toolbar
 * text is copied into it on resume and when content becomes ready.
 */
package com.rallabex.android.scenes.listen.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.SearchApi
import app.feed.states.NoResultItem
import app.library.Filter
import app.library.Query
import app.listitems.UserItem
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.paging.Paginated
import app.ui.setVisible
import app.ui.setVisibleAnimated
import analytics.FilterOptions
import com.rallabex.android.R
import com.rallabex.android.views.FilterView
import com.rallabex.android.views.NoContentView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import search.callbacks.FilterSelectedCallback
import search.callbacks.ReloadCallback

class SearchProfilesFragment : BaseFragment(), Paginated {

    /**
     * Also serves as the initial refreshCallback, rebuilding the top bar in search mode.
     */
    private var reloadAction: () -> Unit = {
        setupTopBar(isSearch = true)
    }

    override fun setupViews() {
        // The !! throws if the fragment has no view yet, so this must run only after onCreateView.
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        setupSwipeRefresh(swipeRefresh) {
            // The shared Query is reset before reloading, so the same Query object drives the
            // fresh request.
            searchParams.reset()
            onPaginationReset()
        }
    }

    fun refresh() {
        searchParams.reset()
        onPaginationReset()
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_clear_menu
    }

    /**
     * Property initializers run in declaration order, so reloadAction must stay declared above
     * this line or refreshCallback would start out null.
     */
    override var refreshCallback: () -> Unit = reloadAction

    override fun setListener(listener: EndlessScrollListener?) {
        searchListener = listener
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, and then the toolbar text is left untouched.
        val initialSearch = arguments?.getString("search_query") ?: ""
        searchText = initialSearch

        if(searchText.isNotEmpty()) {
            val singleLineText = toolbar.findViewById<EditText>(R.id.editText)
            singleLineText?.setText(searchText)
        }
    }

    private lateinit var itemAdapter: ScrollableItemAdapter
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    var searchListener: EndlessScrollListener? = null
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var noMoreResultAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    override fun onContentReady() {
        // Results already in the list are kept; only an empty list triggers a search, using
        // whatever the toolbar currently shows.
        if (itemAdapter.adapterItems.isNotEmpty()) return

        /* reload search params from the toolbar text */
        val searchText = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        searchParams.search = searchText

        onPaginationReset()
    }

    fun getNoMoreResultAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return noMoreResultAdapter
    }

    private fun setLoading(value: Boolean) {
        // The flag is inverted for the progress bar: true hides it and shows the main container,
        // so callers pass true when content is ready.
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(!value)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.setVisible(value)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The adapters are built once per fragment instance, so a recreated view reuses the
        // existing items instead of starting empty.
        if (!this::itemAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()

            // Adapter order gives the list layout: results at position 0, the footer at 1 and the
            // no-more-results item at 2.
            fastAdapter = FastAdapter.with(itemAdapter)
            footerAdapter = ItemAdapter()

            /* add footer */
            fastAdapter.addAdapter(1, getItemAdapter())

            /* add another footer */
            noMoreResultAdapter = ItemAdapter()
            fastAdapter.addAdapter(2, getNoMoreResultAdapter())

            attachPaginator(itemAdapter)
        }

        val view: View = inflater.inflate(R.layout.fragment_search_profiles, container, false)
        return view
    }

    /**
     * A null total leaves the trailing adapter unchanged. A total of 0 clears it and shows
     * NoContentView. For example, a total of 37 on the last page puts a single NoResultItem at the
     * end.
     */
    private fun updateNoContent(value: Int?) {
        val visible = (value == 0)
        if (value != null)
            if (searchParams.isLastPage() && !visible) {
                getNoMoreResultAdapter().clear()
                getNoMoreResultAdapter().add(NoResultItem())

            } else {
                getNoMoreResultAdapter().clear()
            }

        view?.findViewById<NoContentView>(R.id.noContentView)
                ?.also { it.setVisible(visible) } ?: return
    }

    override fun onPaginationReset() {
        // When loadNextPage returns false, no request is sent and the view is left as it is.
        if (!loadNextPage()) return
        view?.findViewById<NoContentView>(R.id.noContentView)
            ?.setVisible(false)

        view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.setVisibleAnimated(true)

        SearchApi.searchAccounts(searchParams) { total, data ->
            setLoading(true)

            // The first page replaces earlier results; later pages are appended after them.
            if (searchParams.isFirstPage()) {
                itemAdapter.clear()
            }
            footerAdapter.clear()

            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            searchParams.total = total
            searchParams.hasTotal = true
            searchParams.loading = false

            // Spinner positions are saved here so that onViewCreated can restore them when the
            // view is recreated; each falls back to 0 if the view is gone.
            filterValues["sortByFilter"] = view
                ?.findViewById<FilterView>(R.id.sortByFilter)
                ?.findViewById<Spinner>(R.id.spinner)
                ?.selectedItemPosition ?: 0

            filterValues["uploadDateFilter"] = view
                ?.findViewById<FilterView>(R.id.uploadDateFilter)
                ?.findViewById<Spinner>(R.id.spinner)
                ?.selectedItemPosition ?: 0

            // A null response with at most two items present clears the list and hands reloading
            // to loadItems with a ReloadCallback.
            if (data == null && itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, ReloadCallback(this))
            } else {
                data?.map { UserItem(it) }
                    ?.let { it as MutableList<IItem<out RecyclerView.ViewHolder>> }?.also {
                    itemAdapter.add(it)
                    fastAdapter.notifyAdapterDataSetChanged()
                    view?.findViewById<RecyclerView>(R.id.recyclerView)
                        ?.setVisibleAnimated(total != 0)
                    updateNoContent(total)
                }
            }
        }
    }

    override fun onPaginationStart() {
        refreshPaginator()
    }

    /**
     * Shared by every load path and exposed to the pagination helpers through getQuery.
     */
    private var searchParams: Query = Query()

    override fun getQuery(): Query {
        return searchParams
    }

    override fun getPaginator(): EndlessScrollListener? {
        return searchListener
    }

    override fun onResume() {
        super.onResume()

        // Content counts as ready when items exist or the server reported zero results.
        val contentReady = itemAdapter.adapterItems.isNotEmpty() || searchParams.total == 0
        setLoading(contentReady)

        /* reload search params from the toolbar text */
        val searchText = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        searchParams.search = searchText

        // A null total means no response has arrived yet, so the no-content state is left alone.
        if (searchParams.total == null)
            return

        updateNoContent(searchParams.total)
    }

    override fun onPaginationEnd() {
        scheduleReset()
    }

    override fun onViewCreated(
            view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                LinearLayoutManager(requireContext())

        view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
        view.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        // Removing the item animator stops change animations when pages are appended.
        view.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null

        /* Parse the uploadDateFilter FilterView and set choices */
        view.findViewById<FilterView>(R.id.uploadDateFilter)
            .setItems(FilterOptions.getUploadTimeLabels(),
                FilterOptions.getUploadDateValues(),
                filterValues["uploadDateFilter"] ?: NO_FLAGS)

        /* Parse the sortByFilter FilterView and set choices */
        view.findViewById<FilterView>(R.id.sortByFilter)
            .setItems(FilterOptions.getShortSortLabels(),
                FilterOptions.getShortSortValues(),
                filterValues["sortByFilter"] ?: NO_FLAGS)

        /* Loop through each FilterView and set a FilterSelectedCallback */
        listOf<FilterView>(
            view.findViewById(R.id.uploadDateFilter),
            view.findViewById(R.id.sortByFilter))
            .forEach { it.onItemSelected = FilterSelectedCallback(this) }
    }

    override fun loadItems(
            itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>,
            callback: () -> Unit, reset: Boolean
    ) {
        // Passes reset on by name to refreshItems.
        refreshItems(itemAdapter, callback, reset = reset)
    }

    companion object {
        const val NO_FLAGS = 0
    }

    /**
     * Keyed by "sortByFilter" and "uploadDateFilter"; the search callback writes these positions
     * and onViewCreated reads them back.
     */
    var filterValues: HashMap<String, Int> = hashMapOf()

    /** A filter spinner's choice: the query takes the filter and, when it changed, reloads from the first page. */
    fun onItemSelected(position: Int, filter: Filter) {
        Paginated.PaginationHelper.onFilterSelected(this, position, filter)
        if (searchParams.isFirstPage()) onPaginationReset()
    }
}
