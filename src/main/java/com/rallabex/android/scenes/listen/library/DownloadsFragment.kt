/*
 * Shows the signed-in user's offline episodes and lets them be sorted, filtered, reordered by drag
 * and deleted in a selection mode; when there are none it can page subscription episodes in as
 * suggestions instead. One FastAdapter stacks three sub-adapters: a header row with the filter and
 * delete controls, the episode rows, and a footer used by the paging helper. refreshData reads the
 * Room table on a background thread and hands the filtered list to DownloadsRefresher on the main
 * thread. The showingSuggestions flag decides whether paging callbacks reload downloads or fetch
 * another suggestion page. Selection state lives in two id-keyed maps and selectionCount, which
 * the episode rows and MainActivity's delete button read through the SelectionState and UserFlags
 * overrides.
 */
package com.rallabex.android.scenes.listen.library

import analytics.MenuBuilder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.EpisodeItem
import app.api.UsersApi
import app.clicks.OptionsContainerItem
import app.feed.AppGlobals
import app.feed.SessionManager
import app.feed.UiUtils
import app.items.DownloadsDeleteSelectedRef
import app.items.DownloadsFilterChangedRef
import app.items.DownloadsRefreshRef
import app.items.DownloadsSortByChangedRef
import app.items.DownloadsSyncAction
import app.library.Episode
import app.library.Query
import app.library.Sort
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.media.DownloadTracker
import app.model.enums.DownloadStatus
import app.model.enums.EpisodeFilter
import app.model.enums.ScreenRoute
import app.model.user.SelectionState
import app.model.user.UserFlags
import app.paging.Paginated
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.drag.ItemTouchCallback
import com.mikepenz.fastadapter.drag.SimpleDragCallback
import com.mikepenz.fastadapter.utils.DragDropUtil
import app.prefs.ListSorter
import app.ui.ViewUtils

/**
 * Offline episodes from the Room table, with sort/filter, reordering, selection and delete. When
 * there are none, subscription episodes are paged in as download suggestions.
 */
class DownloadsFragment : BaseFragment(), Paginated, ItemTouchCallback, SelectionState, UserFlags {

    /**
     * Set by the paging helper through setListener and read back by getPaginator and
     * navigationHost.
     */
    private var paginator: EndlessScrollListener? = null
    val navigationHost: EndlessScrollListener? get() = paginator
    /**
     * Built once in onCreateView and kept while the fragment instance lives, so rows survive view
     * re-creation.
     */
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Sub-adapter 0 of fastAdapter; addDeleteHeader keeps it to at most one row.
     */
    lateinit var headerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /** Episode rows, downloaded or suggested. */
    lateinit var itemAdapter2: ScrollableItemAdapter
    /** Footer: loading indicator of the paging helper. */
    internal lateinit var itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter() = itemAdapter
    lateinit var touchCallback: SimpleDragCallback
    /**
     * Suggestion paging with a page size of 50; onCreateView replaces it with the same limit and
     * the current downloads sort.
     */
    var suggestionPaging = Query(50)
    /**
     * Chooses which stored episodes refreshData keeps; changed through the filter bottom sheet
     * callback.
     */
    var filter = EpisodeFilter.ALL_EPISODES
    /**
     * The downloads currently listed, in display order; selectAll, setSelected and the drag
     * handlers count and walk this list.
     */
    var episodes: List<Episode> = emptyList()
    /** Selection by episode id; finishedSelection holds the finished ones only. */
    val downloadSelection: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Keys are only ever added for finished episodes, and deselecting sets them to false rather
     * than removing them.
     */
    private val finishedSelection: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Changed only through setPosition, which also drives the delete button.
     */
    var selectionCount = 0
        private set
    var allSelected = false
        private set
    private var inSelectMode = false
    /**
     * True while suggestions fill the rows; refreshData turns it off and loadEpisodeSuggestions
     * turns it on.
     */
    private var showingSuggestions = false

    override fun setupViews() {
        // Both the list and the empty page use the same refresh path, so pulling either one
        // reloads the data.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let { setupSwipeRefresh(it) { onRefresh() } }
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshEmptyPage)?.let { setupSwipeRefresh(it) { onRefresh() } }
        view?.findViewById<TextView>(R.id.cancelButtonDownloads)?.setOnClickListener(DispatchClickListener(this))
        view?.findViewById<TextView>(R.id.selectionCountTextView)?.setOnClickListener(ClickDispatcher(this))
        view?.findViewById<LinearLayout>(R.id.selectAllContainer)?.setOnClickListener(DispatchingClickListener(this))
    }

    override fun getMenuResId(): Int? = R.menu.action_bar_menu

    override fun setListener(listener: EndlessScrollListener?) {
        paginator = listener
    }

    override fun getPaginator(): EndlessScrollListener? = paginator

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    override fun getQuery(): Query = suggestionPaging

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.cap_downloads)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Rebuilt on each view creation so a sort changed elsewhere takes effect; the limit is
        // carried over.
        suggestionPaging = Query(suggestionPaging.limit, sort = Sort.create(ListSorter.getInstance().downloadsSortBy))
        // The guard keeps existing adapters and their rows when the view is re-created after a
        // back-stack return.
        if (!::fastAdapter.isInitialized) {
            headerAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(headerAdapter)
            itemAdapter2 = ScrollableItemAdapter()
            // Indices 1 and 2 place episode rows after the header and the footer after the rows.
            fastAdapter.addAdapter(1, itemAdapter2)
            itemAdapter = ItemAdapter()
            fastAdapter.addAdapter(2, itemAdapter)
        }
        // No row is selected yet, so the delete action starts disabled.
        MainActivity.currentActivity?.deleteButtonEnabled = false
        return layoutInflater.inflate(R.layout.fragment_downloads, viewGroup, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = fastAdapter
        touchCallback = SimpleDragCallback(this)
        ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView)
        // Paging is attached to the episode rows, so scroll-driven page loads follow that adapter.
        attachPaginator(itemAdapter2)
    }

    override fun onContentReady() {
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        // Any selection mode left over from before the pause is closed; flags are kept because
        // select is false.
        setSelectionMode(false)
    }

    fun setLoading(loaded: Boolean) {
        // The spinner and the content are shown exclusively: loaded true hides the spinner and
        // reveals mainContainer.
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.let { ViewUtils.setVisible(it, !loaded) }
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.let { ViewUtils.setVisible(it, loaded) }
    }

    /** The empty page (with the suggestions title) shows only when there are no downloads. */
    fun updateEmptyState(hasEpisodes: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshEmptyPage)?.let { ViewUtils.setVisible(it, !hasEpisodes) }
    }

    fun refresh() {
        // Paging is reset before the reload so a later switch to suggestions starts again from the
        // first page.
        suggestionPaging.reset()
        refreshData()
    }

    /** Reads the user's offline episodes off the main thread, then rebuilds the list. */
    fun refreshData() {
        // Cleared at once, so a suggestion response arriving afterwards is dropped by
        // handleSuggestions.
        showingSuggestions = false
        UiUtils.runInBackground {
            val stored = RallabexApplication.database.dao().getByUser(SessionManager.getInstance().getUserId())
                .map { it.toEpisode() }
            // Example: five stored episodes, two finished, give five rows under ALL_EPISODES and
            // three under UNFINISHED.
            val shown = when (filter) {
                EpisodeFilter.ALL_EPISODES -> stored
                EpisodeFilter.UNFINISHED -> stored.filter { !it.finished }
                EpisodeFilter.DOWNLOADS -> stored.filter {
                    DownloadTracker.getDownloadState(it) == DownloadStatus.DOWNLOADED
                }
            }
            UiUtils.runOnMainThread {
                episodes = shown
                // The read may finish after the view is gone; episodes is still updated but no
                // rows are rebuilt.
                if (view != null) DownloadsRefresher(this).invoke()
            }
        }
    }

    override fun onPaginationReset() {
        // The same reset rebuilds whichever list is on screen.
        if (showingSuggestions) loadSuggestionPage() else refreshData()
    }

    /** The downloads come in one page; only suggestions page on scroll. */
    override fun onPaginationEnd() {
        if (showingSuggestions) scheduleReset()
    }

    fun loadEpisodeSuggestions() {
        showingSuggestions = true
        suggestionPaging.reset()
        loadSuggestionPage()
    }

    private fun loadSuggestionPage() {
        // When loadNextPage refuses, no request is sent.
        if (!loadNextPage()) {
            return
        }
        UsersApi.getSubscriptionEpisodes(suggestionPaging, ::handleSuggestions)
    }

    private fun handleSuggestions(total: Int?, items: List<Episode>?) {
        // Responses for a mode already left, or for a destroyed view, are ignored.
        if (!showingSuggestions || view == null) {
            return
        }
        // Read before updateTotal takes in the response's total.
        val firstPage = suggestionPaging.isFirstPage()
        suggestionPaging.updateTotal(total)
        // The footer is cleared and the content shown whether or not the request succeeded.
        itemAdapter.clear()
        setLoading(true)
        if (items == null) {
            // A failed first page falls back to the downloads refresh; a failed later page just
            // leaves the rows already shown.
            if (firstPage) {
                refreshItems(itemAdapter2, DownloadsRefreshRef(this))
            }
            return
        }
        if (firstPage) {
            // The first page replaces whatever rows were there; later pages append to them.
            itemAdapter2.clear()
        }
        itemAdapter2.add(items.map { EpisodeItem(it, ScreenRoute.SUBSCRIPTION, true) })
    }

    fun onRefresh() {
        // During selection a pull only stops both spinners, so the rows being selected are not
        // reloaded.
        if (inSelectMode) {
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshEmptyPage)?.isRefreshing = false
            return
        }
        refresh()
    }

    /** Adds the sort/filter and delete row once. */
    fun addDeleteHeader() {
        if (headerAdapter.adapterItemCount > 0) {
            return
        }
        // The header's filter action opens the bottom sheet, and its delete action enters
        // selection mode.
        headerAdapter.add(OptionsContainerItem(::onFilter, { setSelectionMode(true) }, UiUtils.getStringRes(R.string.delete)))
    }

    private fun onFilter() {
        UiUtils.showSelectionBottomSheet("openTunesDownloads",
            MenuBuilder.filterItems(filter),
            MenuBuilder.libraryEpisodeSortItems(ListSorter.getInstance().downloadsSortBy),
            DownloadsFilterChangedRef(this),
            DownloadsSortByChangedRef(this))
    }

    /** Entering selection mode starts from nothing selected; leaving keeps the rows' flags for the delete. */
    fun setSelectionMode(select: Boolean) {
        if (select) {
            // Entering always starts with both maps empty, all bound rows unticked and select-all
            // unchecked.
            allSelected = false
            downloadSelection.clear()
            finishedSelection.clear()
            EpisodeItem.downloadsHolders.forEach { it.setSelected(false) }
            view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = false
        }
        inSelectMode = select
        // Entering zeroes the count; leaving keeps it, only re-applying the delete button state.
        setPosition(if (select) 0 else selectionCount)
        setSelected(selectionCount)
        // Rows can be dragged only outside selection mode and only while downloads, not
        // suggestions, are shown.
        if (::touchCallback.isInitialized) touchCallback.isDragEnabled = !select && !showingSuggestions
        MainActivity.setDeleteMode(select, DownloadsDeleteSelectedRef(this), UiUtils.getStringRes(R.string.delete))
        view?.findViewById<LinearLayout>(R.id.bottomContainer)?.let { ViewUtils.setVisible(it, select) }
        view?.findViewById<LinearLayout>(R.id.selectContainer)?.let { ViewUtils.setVisible(it, select) }
        // Every bound row holder is told the new mode so its selection control can change.
        EpisodeItem.downloadsHolders.forEach { it.updateSelectionMode(select) }
    }

    fun selectAll() {
        // Toggles, so a second call deselects everything.
        allSelected = !allSelected
        view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = allSelected
        for (episode in episodes) {
            downloadSelection[episode.id] = allSelected
            // Example: four episodes with one finished give four true entries in
            // downloadSelection, one in finishedSelection and a count of four.
            if (episode.finished) finishedSelection[episode.id] = allSelected
        }
        EpisodeItem.downloadsHolders.forEach { it.setSelected(allSelected) }
        // The count is either every listed episode or none.
        setPosition(if (allSelected) episodes.size else 0)
        setSelected(selectionCount)
    }

    /** Deselects every row and stays in selection mode. */
    fun clearSelection() {
        if (allSelected) {
            // When everything is selected, toggling select-all off clears all rows, the maps and
            // the count.
            selectAll()
            return
        }
        // Keys are kept with false values so the row flags stay present but unticked.
        downloadSelection.keys.forEach { downloadSelection[it] = false }
        finishedSelection.keys.forEach { finishedSelection[it] = false }
        EpisodeItem.downloadsHolders.forEach { it.setSelected(false) }
        setPosition(0)
        setSelected(0)
    }

    override fun getFlagMap(): MutableMap<String, Boolean> = finishedSelection

    override fun getCount(): Int = selectionCount

    override fun setPosition(position: Int) {
        // Any non-zero count enables MainActivity's delete button, and zero disables it.
        MainActivity.currentActivity?.deleteButtonEnabled = position != 0
        selectionCount = position
    }

    /** A tap (finished = true) that selects or deselects the last row updates select-all. */
    override fun setSelected(position: Int, isSelected: Boolean) {
        // The count label is refreshed on every call, whether a row was selected or deselected.
        view?.findViewById<TextView>(R.id.selectionCountTextView)?.text = AppGlobals.countText(position)
        if (isSelected) {
            // Example: with three episodes, selecting the third gives position 3, which sets
            // allSelected and checks select-all; an empty list never counts as all selected.
            allSelected = episodes.isNotEmpty() && position == episodes.size
            view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = allSelected
        }
    }

    /**
     * Reports allSelected.
     */
    override val isEnabled: Boolean get() = allSelected

    /**
     * Reports whether selection mode is on.
     */
    override fun isPrivate(): Boolean = inSelectMode

    override fun isVerified(): Boolean = false

    override fun getFlags(): MutableMap<String, Boolean> = downloadSelection

    override fun itemTouchOnMove(oldPosition: Int, newPosition: Int): Boolean {
        // Moves are refused for suggestions, for the header and footer rows, and for drops onto
        // position 0, where the header sits.
        if (showingSuggestions || fastAdapter.getItem(oldPosition) !is EpisodeItem || newPosition == 0) {
            return false
        }
        DragDropUtil.onMove(itemAdapter2, oldPosition, newPosition)
        return true
    }

    /** Saves the new manual order to the offline table. */
    override fun itemTouchDropped(oldPosition: Int, newPosition: Int) {
        // Rebuilt from the rows' current order, skipping any non-episode item, before the
        // background action is queued.
        episodes = itemAdapter2.adapterItems.mapNotNull { (it as? EpisodeItem)?.episode }
        UiUtils.runInBackground(DownloadsSyncAction(this))
    }

    companion object {
        const val EMPTY_INDEX = 0
    }
}
