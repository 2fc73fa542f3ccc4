/*
 * Runs a paged episode search with a row of filter dropdowns and shows the results in one list.
 * onCreateView builds three item adapters a single time and stacks them in one FastAdapter: the
 * results, a footer and an end-of-results marker. onViewCreated fills the filters from the saved
 * spinner positions. onContentReady then starts the first search through onPaginationReset, which
 * calls SearchApi.searchEpisodes with handleItems as the callback. A filter pick, a swipe refresh
 * and refreshSearch each reset searchParams before going down that same path, and handleItems
 * writes the total and loading state back into searchParams.
 */
package com.rallabex.android.scenes.listen.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.api.SearchApi
import app.feed.UiUtils
import app.feed.states.NoResultItem
import app.library.Episode
import app.library.Filter
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.ScreenRoute
import app.paging.Paginated
import app.actions.EpisodeItem
import analytics.FilterOptions
import search.callbacks.ClearEpisodesCacheAction
import search.callbacks.EpisodesItemSelectedHandler
import search.callbacks.EpisodesRefreshAction
import app.ui.showView
import app.ui.visibleOrInvisible
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.FilterView
import com.rallabex.android.views.NoContentView

class SearchEpisodesFragment : BaseFragment(), Paginated {

    /**
     * Both adapters are created in onCreateView only while itemAdapter is uninitialized, so they
     * outlive a recreated view and keep their items.
     */
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var itemAdapter: ScrollableItemAdapter

    /**
     * Set through the Paginated interface and handed back by getPaginator.
     */
    private var listener: EndlessScrollListener? = null
    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    override fun getPaginator() = listener

    /**
     * The trailing Unit gives the lambda the () -> Unit type of refreshCallback.
     */
    private var retryAction = {
        setupTopBar(isSearch = true)
        Unit
    }

    override var refreshCallback: () -> Unit = retryAction

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    /**
     * Sits at position 1 of fastAdapter and is cleared on every response.
     */
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter() = footerAdapter

    /**
     * Sits at position 2 and holds at most one NoResultItem, shown after the last page of a
     * non-empty result.
     */
    lateinit var noMoreResultAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    override fun setupViews() {
        // The !! throws if this runs while the fragment has no view.
        val swipeRefresh: SwipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        setupSwipeRefresh(swipeRefresh) {
            searchParams.reset()
            onPaginationReset()
        }
    }

    // Selected spinner positions of the filters, restored when the view is recreated
    private val filterSelections = hashMapOf<String, Int>()

    private var searchParams: Query = Query()
    override fun getQuery() = searchParams

    /** A filter picked in a FilterView goes into the query, and the search starts over. */
    fun onItemSelected(position: Int, filter: Filter) {
        // Filters are keyed by filter.key, so a new pick replaces the earlier value for the same
        // key.
        searchParams.filters[filter.key] = filter
        searchParams.reset()
        onPaginationReset()
    }

    override fun onPaginationReset() {
        // When loadNextPage() returns false, no request is made and the views stay as they are.
        if (!loadNextPage()) return
        view?.findViewById<NoContentView>(R.id.noContentView)?.showView(false)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibleOrInvisible(true)
        SearchApi.searchEpisodes(searchParams, ::handleItems)
    }

    /**
     * A null episodes list is handled as a failed request, while totalEpisodes may be null even
     * when episodes arrive.
     */
    private fun handleItems(totalEpisodes: Int?, episodes: List<Episode>?) {
        // Spinner positions are recorded on every response so that onViewCreated can restore them;
        // a missing view records 0.
        filterSelections["languageFilter"] = view?.findViewById<FilterView>(R.id.languageFilter)
            ?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0
        filterSelections["durationFilter"] = view?.findViewById<FilterView>(R.id.durationFilter)
            ?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0
        filterSelections["sortByFilter"] = view?.findViewById<FilterView>(R.id.sortByFilter)
            ?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0
        filterSelections["uploadDateFilter"] = view?.findViewById<FilterView>(R.id.uploadDateFilter)
            ?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0
        filterSelections["fieldFilter"] = view?.findViewById<FilterView>(R.id.fieldFilter)
            ?.findViewById<Spinner>(R.id.spinner)?.selectedItemPosition ?: 0
        // Passing true hides the progress bar and shows the main container.
        showLoading(true)
        // The results are cleared only for the first page, so later pages are appended after the
        // existing ones.
        if (searchParams.isFirstPage()) itemAdapter.clear()
        footerAdapter.clear()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        searchParams.apply {
            total = totalEpisodes
            hasTotal = true
            loading = false
        }
        if (episodes == null) {
            // With two items or fewer, the list is swapped for the refresh state; a larger list
            // keeps its earlier pages and the failure is ignored.
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, EpisodesRefreshAction(this))
            }
            return
        }
        val items = episodes.map {
            EpisodeItem(it, ScreenRoute.SEARCH, showViewMore = true)
        }
        itemAdapter.add(items)
        fastAdapter.notifyAdapterDataSetChanged()
        // A total of 0 makes the list invisible but keeps its space; a null total leaves it
        // visible.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.visibleOrInvisible(totalEpisodes != 0)
        updateNoContentView(totalEpisodes)
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_clear_menu
    }

    /**
     * Puts the search text from the arguments back into the toolbar field.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        restoreSearchQuery()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every filter view must be in the layout, because the !! throws otherwise; each one
        // starts at its saved position.
        this.view?.findViewById<FilterView>(R.id.languageFilter)!!
            .setItems(FilterOptions.getLanguageLabels(), FilterOptions.getLanguageFilters(), filterSelections["languageFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.durationFilter)!!
            .setItems(FilterOptions.durationLabels, FilterOptions.durationValues, filterSelections["durationFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.sortByFilter)!!
            .setItems(FilterOptions.sortLabels, FilterOptions.sortByValues, filterSelections["sortByFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.uploadDateFilter)!!
            .setItems(FilterOptions.getUploadTimeLabels(), FilterOptions.getUploadDateValues(), filterSelections["uploadDateFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.fieldFilter)!!
            .setItems(FilterOptions.getFieldLabels(), FilterOptions.getFieldValues(), filterSelections["fieldFilter"] ?: 0)
        // Applies pendingAction to the category filter and to searchParams before the first search
        // reads them.
        updateCategoryFilter()
        this.view?.findViewById<FilterView>(R.id.categoryFilter)!!
            .onFilterClickedListener = ClearEpisodesCacheAction
        val filterViews = listOf(
            this.view?.findViewById<FilterView>(R.id.languageFilter),
            this.view?.findViewById<FilterView>(R.id.durationFilter),
            this.view?.findViewById<FilterView>(R.id.categoryFilter),
            this.view?.findViewById<FilterView>(R.id.sortByFilter),
            this.view?.findViewById<FilterView>(R.id.uploadDateFilter),
            this.view?.findViewById<FilterView>(R.id.fieldFilter)
        )
        // All six filters, the category one included, send their picks to the same handler type
        // bound to this fragment.
        for (filterView in filterViews) {
            filterView!!.onItemSelected = EpisodesItemSelectedHandler(
                    this
                )
        }
        getRecyclerView()?.layoutManager = LinearLayoutManager(context)
        getRecyclerView()?.adapter = fastAdapter
        getRecyclerView()?.setHasFixedSize(true)
        // The item animator is turned off, so adding pages does not animate.
        getRecyclerView()?.itemAnimator = null
    }

    override fun onContentReady() {
        // Results that are already loaded are kept, so coming back to the fragment does not search
        // again.
        if (itemAdapter.adapterItems.isNotEmpty()) return
        searchParams.search = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        onPaginationReset()
    }

    override fun onResume() {
        super.onResume()
        // Content is shown when items exist or when a finished search returned 0; a null total
        // gives false here and shows the progress bar.
        showLoading(itemAdapter.adapterItems.isNotEmpty() || searchParams.total?.let { it == 0 } == true)
        onReset()
    }

    private fun onReset() {
        searchParams.search = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        // Nothing more happens until a response has set the total.
        searchParams.total ?: return
        updateNoContentView(searchParams.total)
    }

    /**
     * For a total of 0, the marker is cleared and the empty view is shown. For a total of 25 on
     * the last page, one NoResultItem is added. A null total leaves the marker alone and hides the
     * empty view.
     */
    private fun updateNoContentView(totalEpisodes: Int?) {
        val shouldShow = totalEpisodes == 0
        if (totalEpisodes != null) {
            if (searchParams.isLastPage() && !shouldShow) {
                noMoreResultAdapter.clear()
                noMoreResultAdapter.add(NoResultItem())
            } else {
                noMoreResultAdapter.clear()
            }
        }
        // Returns if the view or the empty view does not exist.
        view?.findViewById<NoContentView>(R.id.noContentView) ?: return
        view?.findViewById<NoContentView>(R.id.noContentView)?.showView(shouldShow)
    }

    fun updateCategoryFilter() {
        // A category other than "all" goes into the query by its id, puts its name on the button
        // and expands the filter. "all" removes the category filter and restores the default
        // label, and a null pendingAction changes nothing.
        if (pendingAction != null && pendingAction?.id != "all") {
            searchParams.filters["category"] = Filter(
                "category",
                pendingAction!!.id
            )
            view?.findViewById<FilterView>(R.id.categoryFilter)!!
                .findViewById<AppCompatButton>(R.id.filterButton)?.text = pendingAction?.name ?: ""
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.expandFilter()
        }
        if (pendingAction?.id == "all") {
            searchParams.filters.remove("category")
            view?.findViewById<FilterView>(R.id.categoryFilter)!!
                .findViewById<AppCompatButton>(R.id.filterButton)?.text =
                UiUtils.getStringRes(R.string.category)
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.collapseFilter()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With no pending category, the one mapped to the selected tab is used, falling back to
        // tab 0.
        if (pendingAction == null) {
            pendingAction = actionsByTab[MainActivity.instance?.selectedTab ?: 0]
        }
        if (!this::itemAdapter.isInitialized) {
            // The order of addAdapter sets the list order: results at 0, footer at 1, end marker
            // at 2.
            itemAdapter = ScrollableItemAdapter() // adapter for data
            fastAdapter = FastAdapter.with(itemAdapter)
            footerAdapter = ItemAdapter() // adapter for footer
            attachPaginator(itemAdapter)
            fastAdapter.addAdapter(1, footerAdapter)
            noMoreResultAdapter = ItemAdapter()
            fastAdapter.addAdapter(2, noMoreResultAdapter)
        }
        return inflater.inflate(R.layout.fragment_search_episodes, container, false)
    }

    fun refreshSearch() {
        // The indicator is turned on here, and handleItems turns it off when the response arrives.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
        searchParams.reset() // reset search parameters
        onPaginationReset()
    }

    fun restoreSearchQuery() {
        // searchText is always overwritten, and a missing argument becomes empty, which leaves the
        // toolbar text untouched.
        searchText = arguments?.getString("search_query").orEmpty()
        if (searchText.isEmpty()) return
        toolbar.findViewById<EditText>(R.id.editText)?.setText(searchText)
    }

    fun showLoading(show: Boolean) {
        // The show flag is inverted for the progress bar, so the bar and the container are never
        // visible together.
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.showView(!show)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.showView(show)
    }
}
