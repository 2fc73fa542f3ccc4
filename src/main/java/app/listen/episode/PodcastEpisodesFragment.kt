/*
 * Shows a podcast's episodes as a paged list made of three FastAdapter sub-adapters stacked in
 * order: a sort/filter header, the episode rows, and a footer adapter handed to the Paginated
 * contract. onCreateView builds the adapters once per fragment instance, and onViewCreated
 * attaches them to the RecyclerView. onContentReady or onPaginationReset then asks PodcastApi for
 * episodes using the shared episodeQuery. Each response lands in handleItems, which replaces the
 * rows on the first page and appends them on later pages, or shows a retry row when nothing
 * loaded. A companion property points at the most recently created or started instance.
 */
package app.listen.episode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.EpisodeSansImageItem
import app.api.PodcastApi
import app.clicks.SortByHeaderItem
import app.feed.UiUtils
import app.feed.states.RetryItem
import app.library.Episode
import app.library.Playlist
import app.library.PodcastItem
import app.library.Query
import app.library.Sort
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.LibrarySection
import app.model.enums.ScreenRoute
import app.model.enums.SortOrder
import app.paging.Paginated
import analytics.MenuBuilder
import app.ui.ViewUtils
import com.rallabex.android.R
import com.rallabex.android.scenes.listen.podcast.PodcastFragment
import com.rallabex.android.views.NoContentView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

class PodcastEpisodesFragment(private val dependencies: PodcastItem)
    : BaseFragment(true), Paginated {

    /**
     * The sort is taken from the parent PodcastFragment's current order if one is registered, and
     * otherwise defaults to newest published. The value is read once, when this fragment is
     * constructed.
     */
    var episodeQuery = Query(50,
        0,
        Sort.create(
            PodcastFragment.currentFragment?.sortOrder ?: SortOrder.DATE_PUBLISHED_NEWEST
        ))

    private lateinit var itemEpisodeAdapter: ScrollableItemAdapter
    private lateinit var fastEpisodeAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var headerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private var selectionListener: EndlessScrollListener? = null
    /**
     * By default a refresh sets the top bar title to the podcast's name. Callers can replace this
     * through refreshCallback.
     */
    private var refreshAction: () -> Unit = {
        setupTopBar(dependencies.name)
    }

    override fun setupViews() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This relies on fastEpisodeAdapter already being built in onCreateView, which the
        // fragment lifecycle runs first.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PodcastEpisodesFragment.context)
            adapter = fastEpisodeAdapter
            setHasFixedSize(true)
            itemAnimator = null
        }
        // Because the adapters outlive the view, a recreated view would otherwise stack a second
        // header.
        if (headerAdapter.adapterItemCount <= 0) {
            headerAdapter.add(SortByHeaderItem(::onTunesButton))
        }
        currentInstance = this
    }

    private fun onTunesButton() {
        // This does nothing when no parent PodcastFragment is registered. Otherwise it builds the
        // sheet from the parent's current filter and sort order, and the two reference objects
        // receive any changes.
        if (PodcastFragment.currentFragment != null) {
            MenuBuilder.filterItems(PodcastFragment.currentFragment!!.episodeFilter)
            UiUtils.showSelectionBottomSheet(
                "openTunesPodcastEpisodes",
                emptyList(),
                MenuBuilder.sortItems(PodcastFragment.currentFragment!!.sortOrder),
                FilterChangedReference(this),
                SortByChangedReference(this))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        title = dependencies.name
        // The adapters are built only on first creation. When the view is recreated, the existing
        // adapters and their loaded episodes are kept.
        if (!this::itemEpisodeAdapter.isInitialized) {
            headerAdapter = ItemAdapter()
            fastEpisodeAdapter = FastAdapter.with(headerAdapter)
            itemEpisodeAdapter = ScrollableItemAdapter()
            // FastAdapter.with put the header at index 0, so the episodes go at 1 and the footer
            // at 2. The list therefore renders the header, then the episodes, then the footer.
            fastEpisodeAdapter.addAdapter(1, itemEpisodeAdapter)
            // The footer must be assigned here, because getItemAdapter on the next lines returns
            // footerAdapter.
            footerAdapter = ItemAdapter()
            attachPaginator(itemEpisodeAdapter)
            fastEpisodeAdapter.addAdapter(2, getItemAdapter())
        }
        return inflater.inflate(R.layout.fragment_podcast_episodes, container, false)
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_search_share_menu
    }

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    override fun getPaginator(): EndlessScrollListener? = selectionListener

    override fun getQuery(): Query = episodeQuery

    override var refreshCallback: () -> Unit
        get() = refreshAction
        set(value) { refreshAction = value }

    override fun setListener(listener: EndlessScrollListener?) {
        selectionListener = listener
    }

    override fun onPaginationReset() {
        // The fetch goes ahead only when loadNextPage() returns true.
        if (!loadNextPage()) return
        view?.findViewById<NoContentView>(R.id.noContentView)?.let {
            ViewUtils.setVisible(it, false)
        }
        // The response arrives in handleItems with the total and the episode list, either of which
        // may be null.
        PodcastApi.fetchEpisodes(dependencies.id, episodeQuery, ::handleItems)
    }

    private fun handleItems(total: Int?, episodes: List<Episode>?) {
        PodcastFragment.currentFragment?.hideRefreshIndicator()
        // The first page replaces any existing rows, while later pages are appended.
        if (episodeQuery.isFirstPage()) {
            itemEpisodeAdapter.clear()
        }
        // The footer is emptied on every response, whether it succeeded or failed.
        footerAdapter.clear()

        // The total is stored even when it is null. The query is also marked as having a total and
        // as no longer loading.
        episodeQuery.total = total
        episodeQuery.hasTotal = true
        episodeQuery.loading = false

        if (episodes == null) {
            // Nothing loaded yet: replace the list with a retry item
            if (itemEpisodeAdapter.adapterItemCount <= 2) {
                itemEpisodeAdapter.clear()
                // With fillParent false the retry row wraps its content below the header. Tapping
                // it clears this adapter before calling StartRefreshReference.
                itemEpisodeAdapter.add(RetryItem(itemEpisodeAdapter, StartRefreshReference(this), fillParent = false))
            }
        } else {
            // A Playlist is built for each page. Its episodeCount is the server total, or 0 when
            // that total is null, and it shares the live episodeQuery.
            val playlist = Playlist(
                dependencies.name,
                dependencies.authorName,
                0,
                episodeCount = total ?: 0,
                type = LibrarySection.PODCAST,
                query = episodeQuery,
                customId = dependencies.id
            )
            itemEpisodeAdapter.add(episodes.map { EpisodeSansImageItem(it, ScreenRoute.PODCAST, initialSelected = false, podcast = playlist) })
            // Every sub-adapter is told its data changed, so the header and footer are rebound as
            // well.
            fastEpisodeAdapter.notifyAdapterDataSetChanged()

            view?.findViewById<NoContentView>(R.id.noContentView)?.let {
                // The empty view appears only when the server reports a total of 0 and no rows
                // exist. A null total keeps it hidden.
                ViewUtils.setVisible(it, total == 0 && itemEpisodeAdapter.adapterItems.isEmpty())
            }
        }
    }

    override fun onContentReady() {
        // A fetch starts only when no episodes are loaded yet. Otherwise the kept rows are shown
        // and the empty view is hidden.
        if (itemEpisodeAdapter.adapterItems.isEmpty()) {
            onPaginationReset()
        } else {
            view?.findViewById<NoContentView>(R.id.noContentView)?.let {
                ViewUtils.setVisible(it, false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Starting the fragment makes this the current instance again, so it takes over from
        // another instance set earlier.
        currentInstance = this
    }

    override fun onDestroy() {
        // The reference is cleared only when it still points here, so destroying an older instance
        // cannot clear a newer one.
        if (currentInstance === this) {
            currentInstance = null
        }
        super.onDestroy()
    }

    companion object {
        var currentInstance: PodcastEpisodesFragment? = null
    }
}
