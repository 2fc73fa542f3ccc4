/*
 * Drives a search screen: it turns the toolbar text and the filter dialog's choices into one
 * shared `Query` (`searchRequest`), sends it to one of several search endpoints, and shows the
 * results in a RecyclerView. `onContentReady`, swipe-to-refresh and `resetSearch` all lead to
 * `onPaginationReset`, which picks the endpoint and passes `handleItems` as the callback.
 * `handleItems` turns each result into a list row and updates the totals, loading state and empty
 * state. The filter dialog's view is inflated once in `setupToolbar` and reused by
 * `showFilterDialog`. Its choices are kept in `currentSelection` and `searchRequest.filters`.
 */
package com.rallabex.android.scenes.listen.search

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import app.model.user.User

import search.callbacks.ClearSearchCacheAction
import search.callbacks.SearchItemSelectedHandler
import search.callbacks.SearchRetryAction

import app.api.OwnerListParser
import app.api.SearchApi
import app.api.UrlBuilder

import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.FilterView
import com.rallabex.android.views.NoContentView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

import analytics.Analytics
import common.FilterDialogOkListener
import analytics.FilterOptions
import kotlinx.android.synthetic.main.fragment_search.*

import app.items.DialogClickListener

import app.model.user.UserWithEmail

import app.model.enums.ScreenRoute as ItemSource

import app.ui.setGone
import app.ui.setVisible

import app.feed.states.NoResultItem

import app.actions.EpisodeCardAdapter
import app.actions.EpisodeItem

import java.util.HashMap
import java.util.Locale

import app.library.CategoryItem
import app.library.Episode
import app.library.Filter
import app.library.PlaylistItem as Playlist
import app.library.PodcastItem as Podcast
import app.library.Query
import app.library.Sort

import app.network.NetworkHelper

import org.json.JSONArray
import org.json.JSONObject

import app.paging.Paginated

import app.playlist.items.MediumPlaylistItem

import podcast.list.PodcastMediumItem

import app.listitems.UserItem as AccountItem

import app.feed.UiUtils.disableAllCapsOnButtons
import app.feed.UiUtils.getDefaultContext as getActivityContext
import app.feed.AppGlobals.getColor
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.tintDrawable
import app.feed.UiUtils.runDelayed as updateAfterDelay

class SearchFragment : BaseFragment(), Paginated {
    companion object {
        /**
         * Index used for any filter spinner that has no saved entry in `currentSelection`.
         */
        const val DEFAULT_SELECTION = 0
    }

    /**
     * Results go into this adapter, which `onCreateView` adds at position 1 of `fastAdapter`,
     * between the header and footer adapters.
     */
    lateinit var itemAdapter: ScrollableItemAdapter
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Set through `setListener`; `onCreateView` calls `attachPaginator(itemAdapter)` before the
     * footer adapter is added.
     */
    private var paginator: EndlessScrollListener? = null
    override fun getPaginator() = paginator
    override fun setListener(listener: EndlessScrollListener?) {
        paginator = listener
    }
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Pagination is given the footer adapter as its item adapter, not the results adapter;
     * `handleItems` clears it on every response.
     */
    override fun getItemAdapter() = footerAdapter
    lateinit var headerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var noMoreResultAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * True only when `applyCategoryFilter` finds no category and an empty search text. While true,
     * `handleItems` records result ids to exclude and does not use the server's total.
     */
    var isInitialSearch = false
    var filterDialogView: View? = null
    /**
     * Replaced by `updateMenu` on each call, so the toolbar either shows a search field or a
     * category title.
     */
    override var refreshCallback: () -> Unit = { setupTopBar(isSearch = true) }
    var menuResId = R.menu.action_bar_clear_tune_menu
    override fun getMenuResId(): Int? = menuResId
    var currentFilters: CategoryItem? = null
    var searchRequest: Query
    override fun getQuery() = searchRequest

    /** A filter picked in a FilterView goes into the query; the dialog's OK starts the search over. */
    fun onItemSelected(position: Int, filter: Filter) {
        currentSelection[filter.key] = position
        searchRequest.filters[filter.key] = filter
    }
    /**
     * Podcast ids of episodes already shown during an initial search. The `/top` request body
     * sends them so those results are excluded. Cleared on a first-page response and by
     * `resetSearch`.
     */
    var episodeFromPodcastsToRemove = mutableListOf<String>()
    var podcastsToRemove = mutableListOf<String>()
    /**
     * Maps a filter key to its selected spinner index. Reads use the literal keys "type",
     * "language", "duration", "sort-by" and "upload-date", so saved choices only come back if
     * `filter.key` uses those same strings.
     */
    var currentSelection = HashMap<String, Int>()

    val typeLabels = FilterOptions.searchTypeLabels
    val typeFilters = FilterOptions.typeValues
    val languageLabels = FilterOptions.getLanguageLabels()
    val languageFilters = FilterOptions.getLanguageFilters()
    val durationLabels = FilterOptions.durationLabels
    val durationFilters = FilterOptions.durationValues
    val sortByLabels = FilterOptions.sortLabels
    val sortByFilters = FilterOptions.sortByValues
    val uploadDateLabels = FilterOptions.getUploadTimeLabels()
    val uploadDateFilters = FilterOptions.getUploadDateValues()
    val categoryFilters = FilterOptions.getFieldValues()

    /**
     * Every new query starts with a sort clause on "publicationDate", passed with the flag false.
     */
    init {
        val sort = Sort()
        sort.addClause("publicationDate", false)
        searchRequest = Query(sort = sort)
    }

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    /**
     * Callback for every search request. It resets list state on the first page, records totals,
     * and then either shows a retry row (when items are null) or appends the mapped rows.
     */
    fun handleItems(total: Int?, items: List<UserWithEmail>?) {
        // Passing true hides the progress bar and shows the main container.
        showLoading(true)

        if (searchRequest.isFirstPage()) {
            itemAdapter.clear()
            episodeFromPodcastsToRemove.clear()
            podcastsToRemove.clear()
        }
        footerAdapter.clear()

        view?.findViewById<SwipeRefreshLayout>(R.id.searchFragment)?.isRefreshing = false

        if (isInitialSearch) {
            // Remember what was already shown so the next top results skip it
            items?.forEach { item ->
                if (item is Podcast) podcastsToRemove.add(item.id)
                else if (item is Episode) episodeFromPodcastsToRemove.add(item.podcast.id)
            }
            // An initial search sets its total through `updateTotal` with a fixed value, not the
            // `total` argument. So `hasTotal` and `loading` are only set here in the else branch.
            searchRequest.updateTotal(5000)
        } else {
            searchRequest.total = total
            searchRequest.hasTotal = true
            searchRequest.loading = false
        }

        if (items == null) {
            // A retry row replaces the list only when it holds two items or fewer, so a failed
            // later page leaves earlier results in place.
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, SearchRetryAction(this))
            }
        } else {
            val listItems: List<IItem<out RecyclerView.ViewHolder>> = items.map { item ->
                val source = ItemSource.SEARCH
                // Episodes get the "view more" row when there is search text and a card otherwise.
                // Any type other than the three listed is cast to `User`.
                when (item) {
                    is Podcast -> PodcastMediumItem(item)
                    is Episode ->
                        if (searchText.isNotEmpty()) EpisodeItem(item, source, showViewMore = true)
                        else EpisodeCardAdapter(item, source)
                    is Playlist -> MediumPlaylistItem(item)
                    else -> AccountItem(item as User)
                }
            }
            itemAdapter.add(listItems)
            fastAdapter.notifyAdapterDataSetChanged()
            updateEmptyState(total)
        }
    }

    /**
     * The exclusion lists are cleared together with the query, so a refresh does not keep
     * excluding ids from the previous result set.
     */
    fun resetSearch() {
        searchRequest.reset()
        episodeFromPodcastsToRemove.clear()
        podcastsToRemove.clear()
        onPaginationReset()
    }

    override fun setupViews() {
        setupSwipeRefresh(view?.findViewById<SwipeRefreshLayout>(R.id.searchFragment)!!) {
            resetSearch()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment that already has a category (for example, recreated with its state kept)
        // keeps its text and does not read the "search_query" argument again.
        if (currentFilters != null) return
        searchText = arguments?.getString("search_query").orEmpty()

        if (searchText.isNotEmpty()) toolbar.findViewById<EditText>(R.id.editText)?.setText(searchText)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The category defaults to the entry of `allSearchTypeFilters` for the activity's current
        // tab, or for tab 0 when there is no activity.
        currentFilters = currentFilters ?: allSearchTypeFilters[MainActivity.current?.currentTab ?: 0]

        // `updateTuneIcon` does nothing without `optionsMenu`. Running it again after 500 ms tints
        // the icon if the menu appears in that time.
        updateTuneIcon()
        updateAfterDelay(500) {
            updateTuneIcon()
        }

        // The adapters are built only once, so results survive view recreation. Their positions in
        // `fastAdapter` are: header 0, results 1, footer 2, "no more results" 3.
        if (!this::itemAdapter.isInitialized) {
            headerAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(headerAdapter)
            itemAdapter = ScrollableItemAdapter()
            fastAdapter.addAdapter(1, itemAdapter)

            footerAdapter = ItemAdapter()
            attachPaginator(itemAdapter)
            fastAdapter.addAdapter(2, footerAdapter)

            noMoreResultAdapter = ItemAdapter()
            fastAdapter.addAdapter(3, noMoreResultAdapter)
        }
        // Builds the dialog and hides it at once. Before `setupToolbar` has inflated the filter
        // view this returns null and nothing happens; it still logs the "Open dialog" event.
        showFilterDialog()?.hide()

        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    fun getToolbarSearchText(): String {
        val searchField = toolbar.findViewById<EditText>(R.id.editText)

        return searchField?.text?.toString().orEmpty()
    }

    override fun setupToolbar() {
        super.setupToolbar()

        // The filter view is inflated once and kept. Later calls leave its spinners alone, and
        // `showFilterDialog` re-syncs them from `currentSelection`.
        if (filterDialogView == null) {
            val inflater = LayoutInflater.from(MainActivity.current)
            val container = view?.findViewById<ViewGroup>(R.id.searchContainer)

            filterDialogView = inflater.inflate(R.layout.alert_dialog_filters, container, false)

            filterDialogView?.run {
                findViewById<FilterView>(R.id.typeFilter)
                    ?.setItems(
                        typeLabels,
                        typeFilters,
                        selectedIndex = currentSelection["type"] ?: DEFAULT_SELECTION
                    )

                findViewById<FilterView>(R.id.languageFilter)
                    ?.setItems(languageLabels, languageFilters, currentSelection["language"] ?: DEFAULT_SELECTION)

                findViewById<FilterView>(R.id.durationFilter)
                    ?.setItems(
                        durationLabels,
                        durationFilters,
                        selectedIndex = currentSelection["duration"] ?: DEFAULT_SELECTION
                    )

                // The category filter gets no options and its spinner is hidden below. It shows
                // only a button label set by `syncCategoryFilter` or `applyCategoryFilter`.
                findViewById<FilterView>(R.id.categoryFilter)
                    ?.setItems(emptyList(), emptyList(), 0)

                // Hide the category filter when the current tab already has a category and no text was typed
                val isHidden = allSearchTypeFilters[MainActivity.current?.currentTab ?: 0] != null &&
                    getToolbarSearchText().isEmpty()
                val isHiddenFilter = findViewById<TextView>(R.id.categoryTextView)

                findViewById<FilterView>(R.id.categoryFilter)?.setVisible(!isHidden)
                isHiddenFilter?.setVisible(!isHidden)

                findViewById<FilterView>(R.id.sortByFilter)
                    ?.setItems(
                        sortByLabels,
                        sortByFilters,
                        selectedIndex = currentSelection["sort-by"] ?: DEFAULT_SELECTION
                    )

                findViewById<FilterView>(R.id.uploadDateFilter)
                    ?.setItems(
                        uploadDateLabels,
                        uploadDateFilters,
                        selectedIndex = currentSelection["upload-date"] ?: DEFAULT_SELECTION
                    )

                syncCategoryFilter()

                findViewById<FilterView>(R.id.categoryFilter)?.onFilterClickedListener = ClearSearchCacheAction

                findViewById<FilterView>(R.id.categoryFilter)
                    ?.findViewById<Spinner>(R.id.spinner)
                    ?.setVisible(false)

                // `listOfNotNull` skips any filter view missing from the layout. Each view found
                // gets a `SearchItemSelectedHandler` bound to this fragment.
                listOfNotNull(
                    findViewById<FilterView>(R.id.typeFilter),
                    findViewById<FilterView>(R.id.languageFilter),
                    findViewById<FilterView>(R.id.durationFilter),
                    findViewById<FilterView>(R.id.categoryFilter),
                    findViewById<FilterView>(R.id.sortByFilter),
                    findViewById<FilterView>(R.id.uploadDateFilter)
                ).forEach { it.onItemSelected = SearchItemSelectedHandler(this@SearchFragment) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Configure the RecyclerView with the layout manager and adapter
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // Uses the single `fastAdapter` built in `onCreateView`, so `onCreateView` must run first
        // or the `lateinit` property is unset.
        recyclerView?.adapter = fastAdapter
        recyclerView?.setHasFixedSize(true)
        recyclerView?.itemAnimator = null

    }

    /**
     * The flag means "content is ready": true shows `mainContainer` and hides the progress bar,
     * and false does the reverse.
     */
    fun showLoading(show: Boolean) {
        val loading = view?.findViewById<ProgressBar>(R.id.loadingIndicator)

        loading?.setVisible(!show)

        val mainContainer = view?.findViewById<ConstraintLayout>(R.id.mainContainer)

        mainContainer?.setVisible(show)
    }

    /**
     * With an empty search the clear action is dropped from the menu and the title shows the
     * category name, or the "explore" string when there is no category. Otherwise the search
     * toolbar is shown.
     */
    fun updateMenu() {
        val isEmptySearch = searchRequest.search.isEmpty()

        menuResId =
            if (!isEmptySearch) R.menu.action_bar_clear_tune_menu
            else R.menu.action_bar_tune_menu

        optionsMenu?.run {
            // Inflate the correct menu
            menuInflater?.run {
                // Re-runs menu creation at once, so the new `menuResId` takes effect without
                // waiting for the system to rebuild the menu.
                onCreateOptionsMenu(optionsMenu!!, menuInflater!!)
            }
        }

        refreshCallback = {
            if (isEmptySearch) setupTopBar(
                title = currentFilters?.name ?: getStringRes(R.string.explore)
            )
            else setupTopBar(isSearch = true)
        }

        refreshCallback.invoke()
    }

    fun updateTuneIcon() {
        // This sums spinner indexes; it does not count filters. For example, language at index 3
        // and all others at 0 gives 3, which is above 0, so the icon is blue.
        val selectedOptions = currentSelection.values.sum()

        val hasBlueFilter = selectedOptions > 0 || (currentFilters != null && !getToolbarSearchText().isBlank())

        val tintColorRes = if (hasBlueFilter) R.color.blue else R.color.darkBlue

        optionsMenu?.run {
            val tuneItem = findItem(R.id.tune_search)
            tuneItem?.icon = tintDrawable(R.drawable.ic_tune_blue, getColor(tintColorRes))
        }
    }

    override fun onResume() {
        super.onResume()

        // Show the content once items are loaded or the search returned no results
        val showContent = itemAdapter.adapterItems.isNotEmpty() || searchRequest.total == 0
        showLoading(showContent)

        // Keep the request in sync with the toolbar text
        searchRequest.search = getToolbarSearchText()
        updateMenu()

        // With no total yet the method returns here, and the tune icon is not refreshed.
        if (searchRequest.total != null) {
            updateEmptyState(searchRequest.total)
        } else return

        updateTuneIcon()
    }

    fun resetCategoryFilter() {
        filterDialogView?.run {
            findViewById<FilterView>(R.id.categoryFilter)?.collapseFilter()
            findViewById<FilterView>(R.id.categoryFilter)?.setButtonText(getStringRes(R.string.any))
        }
    }

    fun syncCategoryFilter() {
        filterDialogView?.run {

            // Update the Filter
            if (currentFilters != null && currentFilters?.id != "all") {
                searchRequest.filters["category"] =
                    Filter("category", currentFilters!!.id)

                findViewById<FilterView>(R.id.categoryFilter)?.setButtonText(currentFilters?.name.orEmpty())
                findViewById<FilterView>(R.id.categoryFilter)?.expandFilter()
            }

            if (currentFilters?.id == "all" || currentFilters == null) {
                searchRequest.filters.remove("category")

                resetCategoryFilter()
            }
        }
    }

    /**
     * Does nothing until the filter view exists. Otherwise it resets `isInitialSearch` and sets it
     * again only for no category with empty text. `onContentReady` sets `searchRequest.search`
     * first, and this order matters because the check reads it.
     */
    fun applyCategoryFilter() {
        if (filterDialogView != null) {
            isInitialSearch = false

            if (currentFilters != null) {
                searchRequest.filters["category"] = Filter("category", currentFilters!!.id)

                currentFilters?.let { category ->
                    filterDialogView!!.findViewById<FilterView>(R.id.categoryFilter)?.setButtonText(category.name)
                    filterDialogView!!.findViewById<FilterView>(R.id.categoryFilter)?.expandFilter()
                }
            } else if (searchRequest.search == "") isInitialSearch = true

            if (currentFilters == null) resetCategoryFilter()
        }
    }

    override fun onContentReady() {
        searchRequest.search = getToolbarSearchText()
        applyCategoryFilter()
        // A list that already has results is not reloaded when content becomes ready again.
        if (itemAdapter.adapterItems.isNotEmpty()) return

        onPaginationReset()
    }

    /**
     * The "no more results" row is added only when the total is known, `hasTotal` is set and the
     * total is not 0. `noContentView` is shown only when the total is exactly 0.
     */
    fun updateEmptyState(total: Int?) {
        val noResults = total == 0

        if (total != null) {
            if (searchRequest.hasTotal && noResults.not()) {
                noMoreResultAdapter.clear()
                noMoreResultAdapter.add(NoResultItem())
            } else {
                noMoreResultAdapter.clear()
            }
        }

        // Without a view (fragment not attached), only the adapter state above is updated.
        view?.findViewById<NoContentView>(R.id.noContentView) ?: return

        view?.findViewById<NoContentView>(R.id.noContentView)?.setVisible(noResults)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setGone(noResults.not())
    }

    override fun onPaginationReset() {
        if (isAdded.not()) return
        // Stops when `loadNextPage` reports there is nothing to load, so repeated resets do not
        // send duplicate requests.
        if (loadNextPage().not()) return

        view?.findViewById<NoContentView>(R.id.noContentView)?.setVisible(false)

        val selectedType = typeFilters[currentSelection["type"] ?: DEFAULT_SELECTION]

        // An empty search always asks for episodes, whatever type is selected.
        if (searchRequest.search.isEmpty()) {
            SearchApi.searchEpisodes(searchRequest, ::handleItems)
            return
        }

        // The selected type's value picks the endpoint. Any other value (for example the default
        // at index 0, if its value is none of the four) goes to the `/top` endpoint below.
        when (selectedType.value) {
            "podcast" -> SearchApi.searchPodcasts(searchRequest, ::handleItems)
            "episode" -> SearchApi.searchEpisodes(searchRequest, ::handleItems)
            "playlist" -> SearchApi.searchPlaylists(searchRequest, ::handleItems)
            "account" -> SearchApi.searchAccounts(searchRequest, ::handleItems)
            else -> {
                val url = UrlBuilder.build(StringBuilder(), SearchApi.baseUrl, "/top", searchRequest)
                Analytics.trackItemEvent("Search", url)

                // The `/top` request sends the device language and both exclusion lists collected
                // by `handleItems` during an initial search.
                val body = JSONObject()
                body.put("languageCode", Locale.getDefault().language)
                body.put("episodeFromPodcastsToRemove", JSONArray(episodeFromPodcastsToRemove))
                body.put("podcastsToRemove", JSONArray(podcastsToRemove))

                NetworkHelper.enqueueAuthenticated(
                    1,
                    url,
                    body,
                    cacheResponse = true,
                    callback = OwnerListParser(::handleItems)
                )
            }
        }
    }

    fun showTuneOptions() = showFilterDialog()?.show()

    /**
     * Builds a new dialog on each call, reusing the one filter view. A view can have only one
     * parent, so it is detached from any earlier dialog first.
     */
    fun showFilterDialog(): Dialog? {
        Analytics.trackItemEvent("Open dialog", "Search Filters")

        updateTuneIcon()

        if (filterDialogView?.parent != null) {
            (filterDialogView?.parent as ViewGroup).removeView(filterDialogView)
        }

        // Returns null until `setupToolbar` has inflated the filter view.
        if (filterDialogView == null) return null

        currentFilters?.run {
            filterDialogView!!.findViewById<FilterView>(R.id.categoryFilter)?.setButtonText(name)
            filterDialogView!!.findViewById<FilterView>(R.id.categoryFilter)?.expandFilter()
        }

        // Each spinner is set back to the index stored in `currentSelection`. These indexes are
        // written by `onItemSelected` as soon as a choice is made.
        filterDialogView!!
            .findViewById<FilterView>(R.id.typeFilter)
            ?.findViewById<Spinner>(R.id.spinner)
            ?.setSelection(currentSelection["type"] ?: DEFAULT_SELECTION)

        filterDialogView!!
            .findViewById<FilterView>(R.id.languageFilter)
            ?.findViewById<Spinner>(R.id.spinner)
            ?.setSelection(currentSelection["language"] ?: DEFAULT_SELECTION)

        filterDialogView!!
            .findViewById<FilterView>(R.id.durationFilter)
            ?.findViewById<Spinner>(R.id.spinner)
            ?.setSelection(currentSelection["duration"] ?: DEFAULT_SELECTION)

        filterDialogView!!
            .findViewById<FilterView>(R.id.sortByFilter)
            ?.findViewById<Spinner>(R.id.spinner)
            ?.setSelection(currentSelection["sort-by"] ?: DEFAULT_SELECTION)

        filterDialogView!!
            .findViewById<FilterView>(R.id.uploadDateFilter)
            ?.findViewById<Spinner>(R.id.spinner)
            ?.setSelection(currentSelection["upload-date"] ?: DEFAULT_SELECTION)


        val alertDialogBuilder = MaterialAlertDialogBuilder(getActivityContext())
        alertDialogBuilder.setTitle(alertDialogBuilder.context.getText(R.string.search_filter))
            .setView(filterDialogView!!)
            .setNegativeButton(R.string.cancel, DialogClickListener(this))
            .setPositiveButton(R.string.ok, FilterDialogOkListener(this))

        val dialog = alertDialogBuilder.create()
        // Called after `create()` because it works on the finished dialog's buttons.
        disableAllCapsOnButtons(dialog)
        return dialog
    }
}
