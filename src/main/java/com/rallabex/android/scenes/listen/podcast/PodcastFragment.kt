/*
 * Shows one podcast's detail screen: a header, a horizontal row of categories, a year range and
 * tabbed child pages. onCreate reads the podcast id, onCreateView builds the category adapters
 * once, and onViewCreated attaches them to the list. onContentReady then either binds a podcast
 * already held or fetches it, and the fetch callback stores the result and calls bindPodcast to
 * fill every view and the pager. State is shared through the static currentFragment and
 * BaseFragment.stateHolder, which are refreshed on view creation, resume and successful load.
 */
package com.rallabex.android.scenes.listen.podcast

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.PodcastApi
import app.api.EpisodeCallback
import app.login.BaseFragment
import app.login.EndlessScrollListener
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.model.enums.EpisodeFilter
import app.model.enums.SortOrder
import app.listen.episode.PodcastEpisodesFragment
import app.ui.visible
import app.search.CategoryAdapter as CategoryItem
import kotlinx.android.synthetic.main.fragment_podcast.*
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.library.PodcastItem
import app.library.Query
import app.network.NetworkHelper
import org.json.JSONObject
import app.paging.Paginated
import podcast.PodcastPagerAdapter
import podcast.PodcastTabListener
import app.feed.UiUtils.stripHtml as htmlToText
import app.feed.UiUtils.loadImage
import app.feed.UiUtils.yearOf
import validation.InputValidator

class PodcastFragment  : BaseFragment(), Paginated {
    private val refreshAction: () -> Unit = {
        setupTopBar()
    }
    lateinit var podcast: PodcastItem
    private val query = Query()
    override fun getQuery() = query
    private var selectionListener: EndlessScrollListener? = null
    override fun getPaginator() = selectionListener
    override fun setListener(listener: EndlessScrollListener?) {
        selectionListener = listener
    }
    override fun getMenuResId(): Int? = R.menu.action_bar_search_share_menu

    /**
     * A refresh reruns setupTopBar with no arguments.
     */
    override var refreshCallback: () -> Unit = refreshAction

    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter() = footerAdapter

    override fun getRecyclerView(): RecyclerView? = categoriesRecyclerView

    lateinit var fastAdapter: FastAdapter<CategoryItem>
    private lateinit var itemAdapter: ItemAdapter<CategoryItem>
    var tabPosition = 0

    var episodeFilter = EpisodeFilter.ALL_EPISODES
    var sortOrder = SortOrder.DATE_PUBLISHED_NEWEST

    lateinit var podcastId: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string rather than null, so the lateinit id is
        // always set before any load.
        podcastId = arguments?.getString("podcast_id").orEmpty()
    }

    override fun setupViews() {
        // Retry hides the retry view and reruns onContentReady, which fetches again because
        // podcast is still unset after a failed load.
        retryView?.onRetry = {
            setLoading(false)
            retryView?.visible = false
            onContentReady()
        }
        podcasterProfileContainer?.setOnClickListener(DispatchingClickListener(this))
        moreButton?.setOnClickListener(ClickDispatcher(this))
        subscribeButton?.button?.setOnClickListener(DispatchClickListener(this))
        setupSwipeRefresh(swipeRefresh) {
            loadPodcast()
        }
        tabs.addOnTabSelectedListener(PodcastTabListener(this))
    }

    override fun onContentReady() {
        // The isInitialized check avoids reading the lateinit podcast before a load succeeds. A
        // blank title means the current view was never bound, for example after the view was
        // recreated, so the views are filled again from the held podcast without a new request.
        if (::podcast.isInitialized) {
            if (titleTextView?.text.isNullOrBlank()) {
                bindPodcast()
            }
        } else {
            loadPodcast()
        }
    }

    fun loadPodcast() {
        // A null result counts as failure: the main container is hidden and the retry view shown;
        // only a non-null podcast is stored and bound.
        val onCompletion: (PodcastItem?) -> Unit = { loadedPodcast ->
            val failed = loadedPodcast == null
            setLoading(true)
            mainContainer?.visible = !failed
            retryView?.visible = failed
            setupTopBar(title, doScroll = true)
            if (loadedPodcast != null) {
                Analytics.trackView(screenName, basicItem = loadedPodcast)
                podcast = loadedPodcast
                BaseFragment.stateHolder = loadedPodcast
                bindPodcast()
            }
        }
        // Request id 0 with an empty JSON body; the response is cached.
        NetworkHelper.enqueueAuthenticated(0, "${PodcastApi.baseUrl}/$podcastId", JSONObject(), cacheResponse = true,
                callback = EpisodeCallback(onCompletion))
    }

    fun bindPodcast() {
        podcastImageView.loadImage(podcast.imageUrl)
        titleTextView?.text = podcast.name
        title = podcast.name
        podcasterTitleTextView?.text = podcast.authorName
        podcastDescriptionTextView?.text = htmlToText(podcast.description).trim()
        podcastDescriptionTextView?.apply {
            visible = !text.isNullOrBlank()
        }
        categoriesRecyclerView?.visible = podcast.categories.isNotEmpty()
        // Replaces the whole category list, wrapping each category's id and name in an adapter
        // item.
        itemAdapter.set(podcast.categories.map { CategoryItem(app.library.CategoryItem(it.id, it.name)) })
        fastAdapter.notifyAdapterDataSetChanged()
        bindPodcastInfo()
        subscribeButton?.podcast = podcast
        subscribeButton?.updateButton()
        setupTopBar(podcast.name, doScroll = false)
        // The pager is built only while the fragment has a context, since requireContext would
        // throw once it is detached. After the tabs are linked to the pager, the tab at
        // tabPosition is selected. getTabAt returns null for an out-of-range index, so nothing is
        // selected then.
        val position = tabPosition
        if (context != null) {
            val pagerAdapter = PodcastPagerAdapter(childFragmentManager, requireContext(), podcast)
            viewPager.adapter = pagerAdapter
            tabs.setupWithViewPager(viewPager)
            tabs.getTabAt(position)?.select()
        }
    }

    fun bindPodcastInfo() {
        // Shows the end year alone, the start-end year range, or nothing.
        podcastInfoTextView?.text = (podcast.publicationDate to
            podcast.lastModificationDate).let { (start, end) ->
            val startValid = InputValidator.isValidDate(start)
            val endValid = InputValidator.isValidDate(end)
            // For example, valid dates in 2015 and 2020 give "2015-2020". An invalid start with a
            // valid 2020 end gives "2020". An invalid end gives an empty string whatever the
            // start.
            when {
                !startValid && endValid -> yearOf(end).toString()
                !endValid -> ""
                else -> "${yearOf(start)}-${yearOf(end)}"
            }
        }
    }

    /**
     * Passing true hides the loading indicator and shows the main container; false does the
     * reverse.
     */
    fun setLoading(loading: Boolean) {
        loadingIndicator?.visible = !loading
        mainContainer?.visible = loading
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?):
            View? {
        // The adapters are created once per fragment instance and kept across view recreation.
        // They must exist before onViewCreated attaches fastAdapter and before bindPodcast fills
        // itemAdapter.
        if (!::fastAdapter.isInitialized) {
            val adapter = ItemAdapter<CategoryItem>()
            itemAdapter = adapter
            fastAdapter = FastAdapter.with(adapter)
        }
        return inflater.inflate(R.layout.fragment_podcast, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Once a podcast is held, the main container is shown straight away.
        setLoading(::podcast.isInitialized)
        currentFragment = this
        addAppBarListener(appBarLayout)
        if (::podcast.isInitialized) {
            // Points the shared holder back at this fragment's podcast each time it resumes.
            BaseFragment.stateHolder = podcast
        }
        subscribeButton.updateButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        categoriesRecyclerView?.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoriesRecyclerView?.adapter = fastAdapter
        categoriesRecyclerView?.isNestedScrollingEnabled = true
        addAppBarListener(appBarLayout)
        currentFragment = this
    }

    override fun onPause() {
        super.onPause()
        // The app-bar listener is removed here and added again in onResume.
        removeAppBarListener(appBarLayout)
    }

    fun hideRefreshIndicator() {
        swipeRefresh?.isRefreshing = false
    }

    override fun onPaginationEnd() {
        // Only delegates when an episodes fragment instance is currently registered; otherwise
        // nothing happens.
        PodcastEpisodesFragment.currentInstance?.scheduleReset()
    }

    override fun onPaginationReset() {}

    companion object {
        /**
         * Set to this fragment in onViewCreated and onResume, so it refers to the most recently
         * created or resumed instance.
         */
        @JvmField var currentFragment: PodcastFragment? = null
    }
}
