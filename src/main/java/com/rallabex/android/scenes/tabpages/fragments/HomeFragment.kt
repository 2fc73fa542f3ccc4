/*
 * Shows the home feed, a paged list of episode cards and podcast items loaded from /me/home-feed.
 * onCreateView builds the adapters and an AdManager once per fragment instance, and puts the
 * footer adapter after the feed adapter so footer items follow the feed. onContentReady starts the
 * first load when the list is empty. Each request sends the selected categories, the language and
 * the ids already shown. handleResult appends the page and records its ids in two exclusion lists,
 * and refresh resets the query and those lists before loading again. On each resume the
 * notification count is fetched for MainActivity.
 */
package com.rallabex.android.scenes.tabpages.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ads.AdManager
import app.api.EpisodeListPageHandler
import app.api.IntCallback
import app.api.UrlBuilder
import app.api.UsersApi
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.tabs.callbacks.HomeFragmentRefreshHandler
import app.tabs.callbacks.HomeRefreshHandler
import app.actions.EpisodeCardAdapter
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.UiUtils
import app.prefs.ListSorter
import app.library.Episode
import app.library.PodcastItem
import app.library.Query
import app.library.Sort
import app.model.user.Cancellable
import app.model.user.UserWithEmail
import app.model.enums.ScreenRoute
import app.network.NetworkHelper
import org.json.JSONArray
import org.json.JSONObject
import app.paging.Paginated
import podcast.list.PodcastMediumItem
import app.feed.states.NoConnectionItem
import app.ui.setVisible
import java.util.LinkedHashSet
import java.util.Locale

class HomeFragment : BaseFragment(),
    Cancellable,
    Paginated {

    /**
     * Holds the feed items; attachPaginator hooks it up in onCreateView.
     */
    private lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>

    // Paginated implementation
    private var callbacks: EndlessScrollListener? = null
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var adManager: AdManager<*>

    override fun getMenuResId(): Int? = R.menu.action_bar_menu

    override var refreshCallback: () -> Unit = fun() {
        setupTopBar(showLogo = true)
    }

    override fun setListener(paginator: EndlessScrollListener?) {
        callbacks = paginator
    }

    override fun getRecyclerView(): RecyclerView? = getView()?.findViewById(R.id.recyclerView)
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter
    /**
     * Resuming with items already present sends no new request.
     */
    override fun onContentReady() {
        if (itemAdapter.adapterItems.isNotEmpty()) {
            return
        }
        onPaginationReset()
    }

    /**
     * A true value hides the spinner and shows the swipe-refresh layout; false hides the list area
     * and shows the spinner.
     */
    private fun showLoading(b: Boolean) {
        getView()?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(!b)
        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setVisible(b)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Adapters are kept across view recreation. The footer adapter is added at order 1, so its
        // items come after the feed items.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = FastAdapter.with(itemAdapter)
            footerAdapter = ItemAdapter()
            attachPaginator(itemAdapter)
            fastAdapter.addAdapter(1, getItemAdapter())
        }
        // AdManager receives the same feedParams instance and the feed adapter, with position 3
        // and four items per page.
        if (!::adManager.isInitialized) {
            adManager = AdManager(
                position = 3,
                adapter = itemAdapter,
                params = feedParams,
                nbItemsPerPage = 4,
            )
        }
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun getQuery(): Query = feedParams

    override fun getPaginator(): EndlessScrollListener? {
        return callbacks
    }

    override fun onPaginationReset() {
        // When loadNextPage returns false, no request is sent.
        if (loadNextPage().not()) {
            return
        }
        val url = UrlBuilder.build(StringBuilder(), UsersApi.baseUrl, "/me/home-feed", feedParams)
        val body = JSONObject()
        val preferences = ListSorter.getInstance()
        // The selected category ids come from preferences; a missing set is sent as an empty JSON
        // array.
        body.put(
            "categories",
            JSONArray(
                preferences.prefs.getStringSet(preferences.keySelectedCategoriesId, LinkedHashSet())
                    ?: LinkedHashSet<String>(),
            ),
        )
        body.put("languageCode", Locale.getDefault().language)
        // Both lists hold ids gathered from earlier pages in handleResult and are sent with every
        // page request.
        body.put("episodeFromPodcastsToRemove", JSONArray(episodeFromPodcastsToRemove))
        body.put("podcastsToRemove", JSONArray(podcastsToRemove))
        NetworkHelper.enqueueAuthenticated(
            1,
            url,
            body,
            cacheResponse = true,
            callback = EpisodeListPageHandler(::handleResult),
        )
    }

    /**
     * Runs for every page. The footer is emptied first, and a first page also clears the feed and
     * both exclusion lists, so old results never mix with a fresh load.
     */
    private fun handleResult(total: Int?, items: List<UserWithEmail>?) {
        showLoading(true)
        getItemAdapter().clear()
        if (feedParams.isFirstPage()) {
            itemAdapter.clear()
            episodeFromPodcastsToRemove.clear()
            podcastsToRemove.clear()
        }
        feedParams.updateTotal(5000)
        getView()?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.run {
            isRefreshing = false
        }
        UiUtils.isNetworkConnected()
        if ((total == null || items == null)) {
            // A failed page with more than two items already shown leaves the list unchanged. With
            // two or fewer, the list is cleared and a loading placeholder or a no-connection item
            // is shown, depending on connectivity.
            if ((itemAdapter.adapterItemCount <= 2)) {
                itemAdapter.clear()
                if (UiUtils.isNetworkConnected()) {
                    loadItems(
                        itemAdapter,
                        HomeRefreshHandler(this@HomeFragment),
                    )
                } else {
                    itemAdapter.add(
                        NoConnectionItem(
                            itemAdapter,
                            HomeFragmentRefreshHandler(this@HomeFragment),
                        ),
                    )
                }
            }
        } else {
            // For example, a page with podcast P1 and an episode from podcast P2 adds P1 to
            // podcastsToRemove and P2 to episodeFromPodcastsToRemove. The next request sends both
            // ids.
            items.forEach {
                if (it is PodcastItem) {
                    podcastsToRemove.add(it.id)
                } else {
                    episodeFromPodcastsToRemove.add((it as Episode).podcast.id)
                }
            }
            // PodcastItem values become PodcastMediumItem; any other item is cast to Episode and
            // shown as a card tagged with the HOME route.
            itemAdapter.add(items.map { item ->
                when (item) {
                    is PodcastItem -> PodcastMediumItem(item)

                    else -> EpisodeCardAdapter(
                        entryEpisode = item as Episode,
                        viewedFromType = ScreenRoute.HOME
                    )
                }
            })
            // the ad manager has to be set up before items are shown
            adManager
            fastAdapter.notifyAdapterDataSetChanged()
        }
    }

    /**
     * The query is reset and the exclusion lists are cleared before loading, so the new first-page
     * request carries empty lists.
     */
    fun refresh() {
        feedParams.reset()
        episodeFromPodcastsToRemove.clear()
        podcastsToRemove.clear()
        if (feedParams.isFirstPage()) {
            // the ad manager has to be set up before reloading
            adManager
        }
        onPaginationReset()
    }

    /**
     * Pages hold 20 items and are sorted by a publicationDate clause.
     */
    private var feedParams = Query(
        limit = 20,
        sort = Sort().apply { addClause("publicationDate", false) },
    )
    private val episodeFromPodcastsToRemove = ArrayList<String>()
    private val podcastsToRemove = ArrayList<String>()

    override fun onCancel() {
        // Scrolls the feed back to the top.
        UiUtils.scrollToTop(getView()?.findViewById(R.id.recyclerView))
    }

    override fun setupViews() {
        // The !! requires the swipeRefresh view to exist when setupViews runs; a pull-to-refresh
        // calls refresh.
        setupSwipeRefresh(getView()?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!, ::refresh)
    }

    override fun onResume() {
        super.onResume()
        // The notification count is fetched on every resume, and a null count is shown as 0.
        NetworkHelper.enqueueAuthenticated(
            0,
            UsersApi.baseUrl + "/me/notification-count",
            JSONObject(),
            cacheResponse = true,
            callback = IntCallback { MainActivity.setNotificationCount(it ?: 0) },
        )
        // The spinner shows only while the list is empty and the total is not 0.
        showLoading(itemAdapter.adapterItems.isNotEmpty() || (feedParams.total == 0))
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)
            ?.apply { layoutManager = LinearLayoutManager(requireContext()) }
        // With no item animator, appended pages and cleared lists update without animations.
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.apply { itemAnimator = null }
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.apply { setHasFixedSize(true) }
        getView()?.findViewById<RecyclerView>(R.id.playlistsRecyclerView)?.apply { isNestedScrollingEnabled = false }
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)?.apply { adapter = fastAdapter }
    }
}
