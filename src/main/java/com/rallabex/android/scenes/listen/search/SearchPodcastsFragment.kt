/*
 * Shows podcast search results in a paged RecyclerView, with filter dropdowns that narrow the
 * query. onCreateView builds a combined adapter once per fragment instance, and onViewCreated
 * connects it and the filter views. A new search, a filter pick, a swipe-refresh or first display
 * resets searchParams and calls onPaginationReset. That asks SearchApi for results and passes them
 * to handleItems, which fills the list, the trailing marker and the empty view. searchParams and
 * filterValues are fields of the fragment, so they outlive a recreated view.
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
import com.mikepenz.fastadapter.adapters.ItemAdapter as ItemListAdapter
import app.actions.ItemFactory
import analytics.FilterOptions
import app.actions.ListFactory
import com.mikepenz.fastadapter.FastAdapter as CombinedAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import app.api.SearchApi
import app.feed.states.NoResultItem
import app.library.Filter
import app.library.PodcastItem
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.paging.Paginated
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.FilterView
import com.rallabex.android.views.NoContentView
import app.ui.setShown
import app.ui.setVisible
import podcast.list.PodcastMediumItem
import search.callbacks.ClearEpisodesCacheAction
import search.callbacks.PodcastsItemSelectedHandler
import search.callbacks.PodcastsRefreshAction
import app.feed.UiUtils.getStringRes

/**
 * The search fragment for searching podcasts.
 */
class SearchPodcastsFragment : BaseFragment(), Paginated {
    /**
     * Result rows; lateinit, and its isInitialized check in onCreateView decides whether the
     * adapters are built.
     */
    private lateinit var itemAdapter: ScrollableItemAdapter
    /**
     * Combines three sections in display order: results at index 0, footer at 1, the
     * no-more-results marker at 2.
     */
    private lateinit var fastAdapter: CombinedAdapter<ListItem<out RecyclerView.ViewHolder>>
    /**
     * Returned by getItemAdapter and cleared on every search response.
     */
    private lateinit var footerAdapter: ItemListAdapter<ListItem<out RecyclerView.ViewHolder>>
    /**
     * Holds either nothing or one NoResultItem, set by updateNoContentView.
     */
    private lateinit var noMoreResultAdapter: ItemListAdapter<ListItem<out RecyclerView.ViewHolder>>
    /**
     * The one Query shared with the paging base through getQuery; it carries search text, filters,
     * paging state and the last total.
     */
    private val searchParams = Query()
    /**
     * Spinner position per filter view name; a missing key means position 0. Written by
     * handleItems and readSearchArguments, read when the filter views are filled.
     */
    private val filterValues = HashMap<String, Int>()
    private var paginator: EndlessScrollListener? = null
    
    override fun getMenuResId(): Int? = R.menu.action_bar_search_settings_menu

    /**
     * A separate method so readSearchArguments can refill the field filter after changing its
     * preselection. The view must exist, or the !! throws.
     */
    fun setupFieldFilter() {
        view?.findViewById<FilterView>(R.id.fieldFilter)!!.setItems(
                        FilterOptions.getFieldLabels(), 
                        FilterOptions.getFieldValues(), 
                        filterValues["fieldFilter"] ?: 0)
    }

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    override fun getPaginator(): EndlessScrollListener? = paginator

    override fun setListener(paginator: EndlessScrollListener?) {
        this.paginator = paginator
    }
    
    override fun getQuery(): Query = searchParams

    /** A filter picked in a FilterView goes into the query, and the search starts over. */
    fun onItemSelected(position: Int, filter: Filter) {
        // The filter's key replaces any earlier filter with the same key, so the query holds one
        // value per key.
        searchParams.filters[filter.key] = filter
        searchParams.reset()
        onPaginationReset()
    }

    override fun setupViews() {
        // The view must exist when setupViews runs, or the !! throws.
        setupSwipeRefresh(view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!) {
            searchParams.reset()
            onPaginationReset()
        }
    }

    /**
     * This function reads out the arguments that have been passed to the fragment on instantiation:
     * the search text and whether the search is for a podcast author.
     */
    fun readSearchArguments() {
        // A missing argument becomes an empty string. An empty search returns early, before the
        // toolbar text or the field filter change.
        val query = arguments?.getString("search_query") ?: ""
        searchText = query
        val authorSearch = arguments?.getBoolean("podcast_author") ?: false
        if (searchText.isEmpty())
            return
        toolbar.findViewById<EditText>(R.id.editText)?.setText(searchText)
        // Only author searches go on. They preselect position 3 of the field filter and put the
        // filter at index 3 of its queryFilters into the query.
        if (!authorSearch)
            return
        filterValues["fieldFilter"] = 3
        setupFieldFilter()
        // Reads the FilterView after setupFieldFilter, so the view must already be inflated.
        searchParams.filters[view?.findViewById<FilterView>(R.id.fieldFilter)!!.queryFilters[3].key] =
                view?.findViewById<FilterView>(R.id.fieldFilter)!!.queryFilters[3]

    }

    /**
     * onActivityCreated runs after onViewCreated, so the filter views exist when
     * readSearchArguments changes them. This also overrides the field preselection that
     * onViewCreated applied.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        readSearchArguments()
    }

    /**
     * Returns the footer section, not the result rows.
     */
    override fun getItemAdapter(): ItemListAdapter<ListItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }
    
    /**
     * Searches only when no results are loaded, so coming back with results keeps the list and its
     * scroll state.
     */
    override fun onContentReady() {
        if (!itemAdapter.adapterItems.isEmpty())
            return
        // Take the search term from the toolbar
        searchParams.search = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        onPaginationReset()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Adapters are built once per fragment instance, and a recreated view reuses them with
        // their items. attachPaginator sees itemAdapter before the footer and marker sections are
        // added at indexes 1 and 2.
        if (!::itemAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)
            footerAdapter = ListFactory.createList("<set-?>")
            attachPaginator(itemAdapter)
            fastAdapter.addAdapter(1, getItemAdapter())
            noMoreResultAdapter = ItemListAdapter()
            fastAdapter.addAdapter(2, getNoMoreResultAdapter())
        }

        // Keeps an existing pendingAction. Otherwise it picks the one for the current tab, using
        // tab 0 when there is no current activity.
        pendingAction = pendingAction ?: actionsByTab[MainActivity.currentActivity?.currentTab ?: 0]

        return inflater.inflate(R.layout.fragment_search_podcasts, container, false)
    }

    fun refreshSearch() {
        // Shows the refresh spinner at once; handleItems turns it off when the response arrives.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = true
        searchParams.reset()
        onPaginationReset()
    }

    fun getNoMoreResultAdapter(): ItemListAdapter<ListItem<out RecyclerView.ViewHolder>> {
        return noMoreResultAdapter
    }

    /**
     * This function sets up the recycler view and the displayed filter UI elements, with their
     * populating lists as well as preselected filter values.
     * Filter values can be accessed using the local filterValues map.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        // No item animator, so full data-set notifications redraw without change animations.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null

        // Each filter is preselected from filterValues, using position 0 when none is stored.
        this.view?.findViewById<FilterView>(R.id.languageFilter)!!.setItems(
                FilterOptions.getLanguageLabels(),
                FilterOptions.getLanguageFilters(),
                filterValues["languageFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.sortByFilter)!!.setItems(
                FilterOptions.getShortSortLabels(),
                FilterOptions.getShortSortValues(),
                filterValues["sortByFilter"] ?: 0)
        this.view?.findViewById<FilterView>(R.id.uploadDateFilter)!!.setItems(
                FilterOptions.getUploadTimeLabels(),
                FilterOptions.getUploadDateValues(),
                filterValues["uploadDateFilter"] ?: 0)
        setupFieldFilter()
        // Runs after the filters are filled, so a pending category sets the button text and
        // expands the category filter.
        updateCategoryFilter()

        this.view?.findViewById<FilterView>(R.id.categoryFilter)!!
                .onFilterClickedListener = ClearEpisodesCacheAction

        // All five filter views get the same handler, built around this fragment. A missing view
        // throws at the !!.
        listOf<FilterView?>(this.view?.findViewById(R.id.languageFilter),
                this.view?.findViewById(R.id.sortByFilter),
                this.view?.findViewById(R.id.categoryFilter),
                this.view?.findViewById(R.id.uploadDateFilter),
                this.view?.findViewById(R.id.fieldFilter))
                .forEach { filter ->
                    filter!!.onItemSelected = PodcastsItemSelectedHandler(this)
                }
    }

    /**
     * This function applies the pending category to the query and to the category filter on screen.
     * The category "all" removes the category filter.
     */
    fun updateCategoryFilter() {
        // Update the category filter
        if (pendingAction != null && pendingAction?.id != "all") {
            // With a null pendingAction neither branch runs, and the category filter and button
            // stay as they were.
            searchParams.filters["category"] =
                    Filter("category", pendingAction!!.id)
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.findViewById<AppCompatButton>(R.id.filterButton)?.text =
                    pendingAction?.name ?: ""
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.expandFilter()
        }
        // The id "all" removes the category from the query and resets the button to the generic
        // label.
        if (pendingAction?.id == "all") {
            searchParams.filters.remove("category")
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.findViewById<AppCompatButton>(R.id.filterButton)?.text =
                    getStringRes(R.string.category)
            view?.findViewById<FilterView>(R.id.categoryFilter)!!.collapseFilter()
        }
    }

    /**
     * This function requests the podcasts that match the current query and filter setup.
     */
    override fun onPaginationReset() {
        // When loadNextPage returns false, no request is sent and no view changes.
        if (!loadNextPage())
            return

        // Hide no content view as records are requested anyway
        view?.findViewById<NoContentView>(R.id.noContentView)?.setVisible(false)

        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setShown(true)
        // handleItems is the callback, receiving the total and the result list.
        SearchApi.searchPodcasts(searchParams, ::handleItems)
    }

    private fun handleItems(total: Int?, results: List<PodcastItem>?) {
        // Passing true hides the loading indicator and shows the main container.
        showLoading(true)

        // Save options for future instantiation of the fragment
        filterValues["languageFilter"] =
                view?.findViewById<FilterView>(R.id.languageFilter)
                        ?.findViewById<Spinner>(
                                R.id.spinner)?.selectedItemPosition ?: 0
        filterValues["sortByFilter"] =
                view?.findViewById<FilterView>(R.id.sortByFilter)
                        ?.findViewById<Spinner>(
                                R.id.spinner)?.selectedItemPosition ?: 0
        filterValues["uploadDateFilter"] =
                view?.findViewById<FilterView>(R.id.uploadDateFilter)
                        ?.findViewById<Spinner>(
                                R.id.spinner)?.selectedItemPosition ?: 0
        filterValues["fieldFilter"] =
                view?.findViewById<FilterView>(R.id.fieldFilter)
                        ?.findViewById<Spinner>(
                                R.id.spinner)?.selectedItemPosition ?: 0
        // On the first page the old results are dropped; later pages append. The footer is cleared
        // on every response.
        if (searchParams.isFirstPage())
            itemAdapter.clear()
        getItemAdapter().clear()
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
        searchParams.total = total
        // hasTotal is set to true even when total is null.
        searchParams.hasTotal = true
        searchParams.loading = false

        if (results == null) {
            // On a null result the refresh action is loaded only while the list holds at most 2
            // rows; otherwise the shown results stay.
            if (itemAdapter.adapterItemCount <= 2) {
                loadItems(
                        itemAdapter,
                        PodcastsRefreshAction(this))
            }
        } else {
            itemAdapter.add(
                    results.map { podcast ->
                        PodcastMediumItem(podcast)
                    } as MutableList<ListItem<out RecyclerView.ViewHolder>>)
            fastAdapter.notifyAdapterDataSetChanged()
            // The list stays hidden when the total is 0; a null total still shows it.
            view?.findViewById<RecyclerView>(R.id.recyclerView)?.setShown(total != 0)

            updateNoContentView(total)
        }
    }

    fun updateNoContentView(total: Int?) {
        // True only for a total of exactly 0. Total 0 clears the marker and shows the empty view.
        // A total of 25 on the last page adds one NoResultItem. A null total leaves the marker as
        // it is and hides the empty view.
        val hasNoMoreResults = total != null && total == 0
        if (total != null) {
            if (searchParams.isLastPage() && !hasNoMoreResults) {
                getNoMoreResultAdapter().clear()
                getNoMoreResultAdapter().add(NoResultItem())
            } else {
                getNoMoreResultAdapter().clear()
            }
        }
        // Without an inflated view there is no empty view to update.
        if (view?.findViewById<NoContentView>(R.id.noContentView) == null)
            return
        // Show no content view if we got zero results
        view?.findViewById<NoContentView>(R.id.noContentView)?.setVisible(hasNoMoreResults)
    }

    /**
     * Switches between the loading indicator and the content.
     * @param loaded Set to true to hide the loading indicator and show the content, otherwise set to false.
     */
    fun showLoading(loaded: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(!loaded)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.setVisible(loaded)
    }

    override fun onResume() {
        super.onResume()
        // Shows content when results exist or the last search returned 0. Otherwise the loading
        // indicator stays up.
        showLoading(!itemAdapter.adapterItems.isEmpty() || searchParams.total == 0)
        // Take the search term from the toolbar
        searchParams.search = toolbar.findViewById<EditText>(R.id.editText)?.text?.toString() ?: ""
        // Replaces the default callback so the top bar also shows the current search text.
        refreshCallback = {
            setupTopBar(searchParams.search, isSearch = true)
        }
        refreshCallback()
        // A null total means no response yet, so the no-content state is left alone.
        if (searchParams.total == null)
            return
        updateNoContentView(searchParams.total)
    }

    companion object {
        const val PAGE_START = 0
    }

    /**
     * Default callback sets up the search top bar without text, until onResume replaces it.
     */
    override var refreshCallback: () -> Unit = {setupTopBar(isSearch = true)}
}
