/*
 * Shows a subscriptions tab: one header row with the user's subscribed podcasts, or podcast
 * suggestions when there are none, followed by paged episode cards and a footer. One FastAdapter
 * stacks three item adapters in order: the header, the episode cards and the footer. Three Query
 * objects hold paging state for subscribed podcasts, suggestions and episodes. onContentReady and
 * swipe refresh start loads through loadSubscriptions and onPaginationReset. Their callbacks
 * update the queries and the views of SubscriptionsItem.activeHolder, which onDestroyView drops.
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
import app.actions.EpisodeCardAdapter
import app.api.PlaylistItemPageParser
import app.api.UsersApi
import app.clicks.SettingsScreenClickListener
import app.clicks.SubscriptionsItem
import app.feed.SessionManager
import app.feed.UiUtils
import app.feed.states.LoadingIndicatorItem
import app.library.Playlist
import app.library.PodcastItem
import app.library.Query
import app.library.Sort
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.EpisodeFilter
import app.model.enums.LibrarySection
import app.model.enums.ScreenRoute
import app.model.enums.SortOrder
import app.model.user.Cancellable
import app.network.NetworkHelper
import app.paging.Paginated
import app.tabs.callbacks.PodcastSuggestionsHandler
import app.tabs.callbacks.SubscriptionsFilterHandler
import app.tabs.callbacks.SubscriptionsSortHandler
import app.ui.setVisible
import app.ui.setVisibleOrGone
import app.prefs.ListSorter
import analytics.MenuBuilder
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.views.SimpleEmptyPageView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import org.json.JSONObject

class SubscriptionsFragment : BaseFragment(), Paginated, Cancellable {
    private var listener: EndlessScrollListener? = null
    /**
     * Handed out as refreshCallback, so a refresh only redraws the top bar with the logo and
     * reloads nothing.
     */
    private val refreshAction: () -> Unit = {
        setupTopBar(showLogo = true)
    }
    /**
     * Paging state for the user's subscribed podcasts, sorted by lastModificationDate;
     * loadSubscriptions reads it and swipe refresh resets it.
     */
    var mySubscriptionsParams: Query = Query(60, sort = Sort().apply { addClause("lastModificationDate", false) })
    var suggestionParams: Query = Query()
    /**
     * Paging state for the episode list, sorted by publicationDate; getQuery returns it,
     * onPaginationReset fills its total, and every card's Playlist carries it.
     */
    var subscriptionsParams: Query = Query(50, sort = Sort().apply { addClause("publicationDate", false) })
    /**
     * Current filter and sort choices, read by the header's action when it builds the selection
     * bottom sheet.
     */
    var episodeFilter: EpisodeFilter = EpisodeFilter.ALL_EPISODES
    var sortOrder: SortOrder = SortOrder.DATE_PUBLISHED_NEWEST
    /**
     * Holds zero or one SubscriptionsItem, because setSubscriptionItems clears it before adding
     * and loadSubscriptions may clear it.
     */
    lateinit var subscriptionsAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Episode cards, at position 1 of fastAdapter.
     */
    lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Footer at position 2, returned by getItemAdapter and cleared when each episode page arrives.
     */
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Shows a loading row while suggestions are requested.
     */
    lateinit var footerSuggestionAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Adapters are built once and survive view recreation
        if (!::fastAdapter.isInitialized) {
            subscriptionsAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(subscriptionsAdapter)
            itemAdapter = ScrollableItemAdapter()
            fastAdapter.addAdapter(1, itemAdapter)
            footerAdapter = ItemAdapter()
            footerSuggestionAdapter = ItemAdapter()
            attachPaginator(itemAdapter)
            // getItemAdapter returns footerAdapter, so footerAdapter must be created before this
            // line.
            fastAdapter.addAdapter(2, getItemAdapter())
        }
        return inflater.inflate(R.layout.fragment_subscriptions, container, false)
    }

    /**
     * true hides the progress bar and shows the main container; false does the reverse.
     */
    fun setLoadingState(loaded: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(!loaded)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.setVisible(loaded)
    }

    fun loadSubscriptions() {
        // A first call always proceeds because total is still null; later calls stop only when the
        // query has a total and cannot load more.
        if (!mySubscriptionsParams.canLoadMore() && mySubscriptionsParams.total != null) return
        UsersApi.getMySubscriptions(mySubscriptionsParams) { total, playlistItems ->
            mySubscriptionsParams.total = total
            mySubscriptionsParams.hasTotal = true
            mySubscriptionsParams.loading = false
            // A null or non-positive total counts as no subscriptions, so the header is rebuilt
            // empty with its footer shown.
            if (total == null || total <= 0) {
                setSubscriptionItems(emptyList(), emptyList(), true)
                // Without subscriptions, podcast suggestions are shown instead
                if (suggestionParams.canLoadMore()) {
                    // Marked as loading before the request is queued, and the suggestion footer
                    // holds only a loading row meanwhile.
                    suggestionParams.loading = true
                    footerSuggestionAdapter.clear()
                    footerSuggestionAdapter.add(LoadingIndicatorItem())
                    val callback = PodcastSuggestionsHandler(this)
                    val params = suggestionParams
                    // params is put into the URL through its toString, and PlaylistItemPageParser
                    // hands the parsed page to PodcastSuggestionsHandler.
                    NetworkHelper.enqueueAuthenticated(
                        0,
                        "${UsersApi.BASE}/me/podcast-suggestions$params",
                        JSONObject(),
                        cacheResponse = true,
                        callback = PlaylistItemPageParser(callback)
                    )
                } else {
                    val item = SubscriptionsItem.activeHolder
                    // Because && binds tighter than ||, the header is cleared when there is no
                    // active holder, or when the holder has neither suggestions nor podcasts.
                    if (item == null || item.suggestions.isEmpty() && item.podcasts
                            .isEmpty()
                    ) {
                        subscriptionsAdapter.clear()
                    }
                }
            } else playlistItems?.let { setSubscriptionItems(it, emptyList(), false) }
        }
    }

    fun setSubscriptionItems(
        podcastItems: List<PodcastItem>,
        currentSuggestions: List<PodcastItem>,
        hidden: Boolean
    ) {
        // Replacing rather than appending keeps a single header row, whatever the previous state.
        if (subscriptionsAdapter.adapterItemCount > 0) subscriptionsAdapter.clear()
        subscriptionsAdapter.add(
            SubscriptionsItem(
                podcasts = podcastItems,
                suggestions = currentSuggestions,
                showFooter = hidden
            ) {
                // The result of filterItems is discarded and the sheet gets an empty filter list,
                // so only the sort items are shown.
                MenuBuilder.filterItems(episodeFilter)
                val sort = MenuBuilder.sortItems(sortOrder)
                UiUtils.showSelectionBottomSheet(
                    "openTunesSubscriptions",
                    emptyList(),
                    sort,
                    SubscriptionsFilterHandler(this),
                    SubscriptionsSortHandler(this)
                )
            }
        )
        // After the header is swapped, the list is scrolled back to the top so the new header is
        // visible.
        UiUtils.scrollToTop(view?.findViewById(R.id.recyclerView))
    }

    /**
     * Signed-out users see the login page in place of the list; the !! throws if the view is gone.
     */
    override fun setupToolbar() {
        val loggedIn = ListSorter.getInstance().isLoggedIn()
        view?.findViewById<SimpleEmptyPageView>(R.id.loginEmptyPage)?.setVisible(!loggedIn)
        view?.findViewById<View>(R.id.swipeRefresh)!!.setVisible(loggedIn)
    }

    override fun setupViews() {
        val swipeRefresh = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        // All three queries are reset before reloading, so both the header and the episodes start
        // again from their first page.
        setupSwipeRefresh(swipeRefresh) {
            subscriptionsParams.reset()
            mySubscriptionsParams.reset()
            suggestionParams.reset()
            loadSubscriptions()
            onPaginationReset()
        }
        val button =
            view?.findViewById<SimpleEmptyPageView>(R.id.loginEmptyPage)!!
                .findViewById<AppCompatButton>(R.id.loginButton)
        button?.setOnClickListener(SettingsScreenClickListener.OPEN_LOGIN)
    }

    override fun onContentReady() {
        // An empty header means nothing has loaded yet, so the subscriptions load and the method
        // returns after the episode check.
        val shouldPaginate = subscriptionsAdapter.adapterItemCount == 0
        if (shouldPaginate) loadSubscriptions()
        // Episodes are requested only when no card is shown, so revisiting the tab does not append
        // a duplicate page.
        if (itemAdapter.adapterItems.isEmpty()) onPaginationReset()
        if (shouldPaginate) return
        val bottomSheetFragment = SubscriptionsItem.activeHolder ?: return
        // If the active header shows no suggestions, its empty-state view is hidden, and the
        // podcasts reload when its podcast list is also empty.
        if (bottomSheetFragment.itemPodcastSuggestionAdapter.adapterItems.isEmpty()
            && bottomSheetFragment.footerSuggestionAdapter.adapterItems.isEmpty()
        ) {
            bottomSheetFragment.noSubscriptionsView.setVisible(false)
            if (bottomSheetFragment.itemPodcastAdapter.adapterItems.isEmpty()) loadSubscriptions()
        }
    }

    override fun getQuery(): Query {
        return subscriptionsParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup any initial views
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context)
        // With no item animator, the full notify after each page redraws without change
        // animations.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator = null
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The holders go with the view, so the shared reference to the last bound one is dropped.
        SubscriptionsItem.activeHolder = null
    }

    override fun onResume() {
        super.onResume()
        var loading: Boolean
        // loading is true when cards are already shown or no user is signed in. Otherwise it is
        // true on a zero total, a visible noSubscriptionsView or no network. For example, signed
        // in, no cards, total null, no holder and online give false, so the spinner shows.
        val shouldPaginate = itemAdapter.adapterItems.isEmpty()
                && SessionManager.buildSignedInUser() != null
        if (!shouldPaginate) loading = true else {
            val total = subscriptionsParams.total
            val bottomSheetFragment = SubscriptionsItem.activeHolder
            loading = (total != null && total == 0) || (bottomSheetFragment != null
                    && bottomSheetFragment.noSubscriptionsView.visibility == View.VISIBLE)
                    || !UiUtils.isNetworkConnected()
        }
        setLoadingState(loading)
    }

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    override fun getPaginator(): EndlessScrollListener? {
        return listener
    }

    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    override fun onCancel() {
        UiUtils.scrollToTop(view?.findViewById(R.id.recyclerView))
    }

    override var refreshCallback: () -> Unit = refreshAction

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    override fun onPaginationReset() {
        // Nothing is requested when loadNextPage returns false.
        if (!loadNextPage()) {
            return
        }
        // On the first page the old cards are dropped so a refresh replaces them rather than
        // appending. The refresh spinner and footer are cleared, and the returned total is stored
        // for later paging checks.
        UsersApi.getSubscriptionEpisodes(subscriptionsParams, callback = { total, episodes ->
            setLoadingState(true)
            if (subscriptionsParams.isFirstPage()) itemAdapter.clear()
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            footerAdapter.clear()
            subscriptionsParams.total = total
            subscriptionsParams.hasTotal = true
            subscriptionsParams.loading = false
            val noEpisodes = episodes == null
            SubscriptionsItem.activeHolder?.let { holder ->
                val podcastContainer = holder.itemView.findViewById<ConstraintLayout>(R.id.podcastsContainer)!!
                // Null episodes keep the podcasts container only if cards already exist; with zero
                // cards it is gone, and the episodes container is hidden whenever episodes is
                // null.
                val visible = if (noEpisodes) itemAdapter.adapterItemCount > 0 else true
                podcastContainer.setVisibleOrGone(visible)
            }
            SubscriptionsItem.activeHolder?.itemView?.let { holderRoot ->
                holderRoot.findViewById<ConstraintLayout>(R.id.episodesContainer)!!.setVisibleOrGone(!noEpisodes)
            }
            val size = subscriptionsParams.total ?: 0
            val playlist = Playlist(
                name = UiUtils.getStringRes(R.string.subscriptions),
                ownerName = RallabexApplication.getInstance().preferences.userName,
                position = 0,
                episodeCount = size,
                type = LibrarySection.SUBSCRIPTIONS,
                query = subscriptionsParams
            )
            episodes?.let { items ->
                itemAdapter.add(
                    items.map { episode ->
                        EpisodeCardAdapter(
                            entryEpisode = episode,
                            viewedFromType = ScreenRoute.SUBSCRIPTION,
                            playlist = playlist,
                            subscribed = true
                        )
                    }
                )
                // A full notify follows the add so fastAdapter redraws the whole list.
                fastAdapter.notifyAdapterDataSetChanged()
            }
        })
    }
}
