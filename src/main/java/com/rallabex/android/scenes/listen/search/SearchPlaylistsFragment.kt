/*
 * Runs a paginated playlist search with four spinner filters and shows the results in one list.
 * onCreateView builds the adapters once, with results at index 0, a footer adapter at 1 and an
 * end-of-results row at 2; onViewCreated attaches them and sets up the filters. onContentReady, a
 * filter change or a swipe refresh goes through onPaginationReset, which calls
 * SearchApi.searchPlaylists. Its callback fills the list, stores the total and updates the empty
 * state. searchParams carries the search text, filters, total and loading flags across all of
 * these, and filterSelections keeps spinner positions while the view is rebuilt.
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
import app.actions.ListFactory
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import app.api.SearchApi
import app.feed.states.NoResultItem
import app.library.Filter
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.paging.Paginated
import app.playlist.items.MediumPlaylistItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import analytics.FilterOptions
import app.actions.ItemFactory
import com.rallabex.android.R
import com.rallabex.android.views.FilterView
import com.rallabex.android.views.NoContentView
import search.callbacks.PlaylistsItemSelectedHandler
import search.callbacks.PlaylistsRefreshAction
import app.ui.ViewUtils

class SearchPlaylistsFragment : BaseFragment(), Paginated {
    private lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<ListItem<*>>
    private var playlistCallback: EndlessScrollListener? = null
    private lateinit var footerAdapter: ItemAdapter<ListItem<*>>
    private lateinit var noMoreResultAdapter: ItemAdapter<ListItem<*>>
    /**
     * This is the default value of refreshCallback, so a refresh through that callback re-runs
     * setupTopBar in search mode.
     */
    private val reloadAction: () -> Unit = { setupTopBar(isSearch = true) }

    /**
     * This is the shared query state. It is reset before a filter-driven or swipe reload, and the
     * search callback writes total, hasTotal and loading into it.
     */
    private var searchParams = Query()
    /**
     * Spinner positions are keyed by filter name and written on every search response.
     * onViewCreated reads them back, falling back to DEFAULT_FILTER_INDEX when a key is missing.
     */
    private val filterSelections = HashMap<String, Int>()

    companion object {
        const val DEFAULT_FILTER_INDEX = 0
    }


    fun getNoMoreResultAdapter(): ItemAdapter<ListItem<*>> {
        return noMoreResultAdapter
    }

    override fun getItemAdapter() = footerAdapter

    override fun getQuery() = searchParams

    /** A filter picked in a FilterView goes into the query, and the search starts over. */
    fun onItemSelected(position: Int, filter: Filter) {
        // Filters are stored by key, so picking a new value for the same filter replaces the old
        // one. position is not used.
        searchParams.filters[filter.key] = filter
        // The query is reset before reloading, the same pairing the swipe refresh uses, so the new
        // filter applies from a fresh result set.
        searchParams.reset()
        onPaginationReset()
    }

    override fun getMenuResId() = R.menu.action_bar_clear_menu

    override fun setListener(listener: EndlessScrollListener?) {
        playlistCallback = listener
    }

    override fun getPaginator() = playlistCallback

    override fun getRecyclerView() = view?.findViewById<RecyclerView>(R.id.recyclerView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing argument becomes an empty string, which returns early below and leaves the
        // toolbar text untouched.
        val queryParam = arguments?.getString("search_query") ?: ""
        searchText = queryParam

        if (searchText.isNullOrEmpty()) return

        val editText = toolbar.findViewById<EditText>(R.id.editText)
        editText?.setText(searchText)
    }

    override fun onPaginationStart() {
        super<Paginated>.onPaginationStart()
    }

    override fun onResume() {
        super.onResume()
        // If the list is empty and total is null (no response yet) or nonzero, showContent is
        // false and the progress bar stays up. If total is 0, the content is shown and the
        // no-content view comes up through updateEmptyState.
        val hasItems = itemAdapter.adapterItems.isNotEmpty()
        val totalResult = searchParams.total
        // Content is shown once there are items or the search is known to have none
        val showContent = hasItems || totalResult == 0

        setLoadingVisible(showContent)

        val editText = toolbar.findViewById<EditText>(R.id.editText)
        val query = editText?.text?.toString() ?: ""
        // The query picks up the toolbar text on resume only while the list is empty, so later
        // pages keep the query the loaded results came from.
        if (!hasItems) searchParams.search = query

        // A null total means no response has arrived yet, so the empty state is left as it is.
        val total = searchParams.total ?: return
        updateEmptyState(total)
    }

    override fun onContentReady() {
        // The search starts only while the list is empty, so coming back to a filled list does not
        // fetch it again.
        if (itemAdapter.adapterItems.isNotEmpty()) return

        val editText = toolbar.findViewById<EditText>(R.id.editText)
        val searchQuery = editText?.text?.toString() ?: ""
        searchParams.search = searchQuery

        onPaginationReset()
    }

    override fun setupViews() {
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // A pull-to-refresh resets the query and runs a fresh search.
        setupSwipeRefresh(swipeRefresh!!) {
            searchParams.reset()
            onPaginationReset()
        }
    }

    override fun loadItems(
            adapter: ItemAdapter<ListItem<*>>,
            action: () -> Unit,
            scroll: Boolean
    ) {
        // super<Paginated> selects the interface's implementation explicitly.
        super<Paginated>.loadItems(
                adapter,
                action,
                scroll
        )
    }

    override fun onPaginationEnd() {
        super<Paginated>.onPaginationEnd()
    }

    override fun onPaginationReset() {
        // This shows the main container and hides the progress bar before asking whether another
        // page may load.
        setLoadingVisible(true)
        val allow = loadNextPage()

        // If loadNextPage returns false, no request is sent and the views stay as they are.
        if (!allow) return

        // hide the no-result view and show the list
        val noContentView = view?.findViewById<NoContentView>(R.id.noContentView)

        if (noContentView != null) {
            ViewUtils.setVisible(noContentView, false)
        }

        view?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.let { ViewUtils.setShown(it, true) }

        SearchApi.searchPlaylists(searchParams) { itemTotal, items ->
            setLoadingVisible(true)

            // Preserve filter state
            val sortByFilter = view?.findViewById<FilterView>(R.id.sortByFilter)
            // A missing filter view or spinner is recorded as position 0.
            filterSelections["sortByFilter"] = sortByFilter?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0

            val typeFilter = view?.findViewById<FilterView>(R.id.typeFilter)
            filterSelections["typeFilter"] = typeFilter?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0

            val uploadDateFilter = view?.findViewById<FilterView>(R.id.uploadDateFilter)
            filterSelections["uploadDateFilter"] = uploadDateFilter?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0

            val fieldFilter = view?.findViewById<FilterView>(R.id.fieldFilter)
            filterSelections["fieldFilter"] = fieldFilter?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0

            // Only the first page clears earlier results; later pages are appended after them.
            if (searchParams.isFirstPage()) {
                itemAdapter.clear()
            }

            // The footer is cleared on every response.
            footerAdapter.clear()

            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing =
                false

            searchParams.total = itemTotal
            searchParams.hasTotal = true
            searchParams.loading = false

            // With items null, a list of two or fewer items is cleared and reloaded through
            // PlaylistsRefreshAction, while a longer list is kept as it is.
            if (items == null) {
                // No items came back: reload if the list holds at most two items
                val hasNoItems = itemAdapter.adapterItemCount <= 2
                if (hasNoItems) {
                    itemAdapter.clear()
                    loadItems(itemAdapter, PlaylistsRefreshAction(this))
                }
            } else {
                val result = items.map { MediumPlaylistItem(playlist = it) }
                // The mapped list is cast to the adapter's item type before being appended.
                itemAdapter.add(result as MutableList<ListItem<*>>)
                fastAdapter.notifyAdapterDataSetChanged()

                view?.findViewById<RecyclerView>(R.id.recyclerView)
                    ?.let { ViewUtils.setShown(it, itemTotal != 0) }

                updateEmptyState(itemTotal)
            }
        }
    }

    /**
     * A total of 0 clears the end-of-results row and shows the no-content view. A total of 25 on
     * the last page adds one NoResultItem row instead. A null total leaves the footer rows alone
     * and hides the no-content view, because isEmpty is false.
     */
    fun updateEmptyState(itemTotal: Int?) {
        val isEmpty = itemTotal == 0
        if (itemTotal != null) {
            // The end-of-results row is shown only on the last page of a non-empty result
            if (searchParams.isLastPage() && !isEmpty) {
                noMoreResultAdapter.clear()
                noMoreResultAdapter.add(NoResultItem())
            } else {
                noMoreResultAdapter.clear()
            }
        }
        // Without a view or a no-content view there is nothing more to update.
        if (view?.findViewById<NoContentView>(R.id.noContentView) == null) return
        view?.findViewById<NoContentView>(R.id.noContentView)?.let {
            ViewUtils.setVisible(it, isEmpty)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        // The guard keeps the adapters and their loaded items when only the view is recreated,
        // such as when returning from the back stack.
        if (!this::itemAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)

            footerAdapter = ListFactory.createList("<set-?>")
            attachPaginator(itemAdapter)

            // Adapter order sets display order: results come first, then the footer, then the
            // end-of-results row.
            fastAdapter.addAdapter(1, getItemAdapter())

            // no result content view
            noMoreResultAdapter = ItemAdapter()
            fastAdapter.addAdapter(2, getNoMoreResultAdapter())
        }

        return inflater.inflate(R.layout.fragment_search_playlists, container, false)
    }

    /**
     * Passing true shows mainContainer and hides the progress bar, and passing false does the
     * reverse.
     */
    fun setLoadingVisible(show: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)
            ?.let { ViewUtils.setVisible(it, !show) }

        view?.findViewById<ConstraintLayout>(R.id.mainContainer)
            ?.let { ViewUtils.setVisible(it, show) }
    }

    /**
     * refreshCallback defaults to reloadAction and, being a var, can be replaced.
     */
    override var refreshCallback: () -> Unit = reloadAction


    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                LinearLayoutManager(
                        context
                )
        // The adapter built once in onCreateView is attached to each new RecyclerView, so existing
        // items reappear without a new request.
        view.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
        view.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null

        val sortByFilter = view.findViewById<FilterView>(R.id.sortByFilter)
        // Each filter is populated with its labels and values and reopens at the position saved
        // from the last search response, or index 0 if none was saved.
        sortByFilter.setItems(
                FilterOptions.getShortSortLabels(),
                FilterOptions.getShortSortValues(),
                filterSelections["sortByFilter"] ?: DEFAULT_FILTER_INDEX
        )

        val typeFilter = view.findViewById<FilterView>(R.id.typeFilter)
        typeFilter.setItems(
                FilterOptions.typeLabels,
                FilterOptions.playlistTypeValues,
                filterSelections["typeFilter"] ?: DEFAULT_FILTER_INDEX
        )

        val uploadDateFilter = view.findViewById<FilterView>(R.id.uploadDateFilter)
        uploadDateFilter.setItems(
                FilterOptions.getUploadTimeLabels(),
                FilterOptions.getUploadDateValues(),
                filterSelections["uploadDateFilter"] ?: DEFAULT_FILTER_INDEX
        )

        val fieldFilter = view.findViewById<FilterView>(R.id.fieldFilter)
        fieldFilter.setItems(
                FilterOptions.getFieldLabels(),
                FilterOptions.getFieldValues(),
                filterSelections["fieldFilter"] ?: DEFAULT_FILTER_INDEX
        )

        // All four filter views get a PlaylistsItemSelectedHandler bound to this fragment, so a
        // choice in any of them reaches the fragment.
        listOf(
                view.findViewById<FilterView>(R.id.sortByFilter),
                view.findViewById(R.id.typeFilter),
                view.findViewById(R.id.uploadDateFilter),
                view.findViewById(R.id.fieldFilter)
        ).forEach { filterView ->
            filterView.onItemSelected = PlaylistsItemSelectedHandler(
                            this
                    )
        }
    }
}
