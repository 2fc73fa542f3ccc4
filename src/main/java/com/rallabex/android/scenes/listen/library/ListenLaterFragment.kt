/*
 * Shows the user's listen-later episodes in a paged list built from three stacked adapters: a
 * header with the filter and remove options, the episode items, and a footer. Pages are requested
 * through UsersApi with the shared query and arrive in handleItems, which clears the list on a
 * first page, records the total and appends EpisodeItems. Dropping a dragged row posts the whole
 * current id order and switches sorting to manual. A selection mode keeps per-id flags in two maps
 * and keeps the select-all and select-finished radio buttons and the selected count in step.
 * onCreateView must run before onViewCreated, which binds fastAdapter and creates touchCallback;
 * handleItems and setSelectionMode use touchCallback.
 */
package com.rallabex.android.scenes.listen.library

import analytics.MenuBuilder
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
import app.api.NullCheckCallbackD
import app.api.UsersApi
import app.clicks.MenuClickListener
import app.clicks.OptionsContainerItem
import app.feed.AppGlobals
import app.feed.UiUtils
import app.items.ListenLaterDeleteSelectedRef
import app.items.ListenLaterFilterChangedRef
import app.items.ListenLaterLoadAction
import app.items.ListenLaterPageUpdater
import app.items.ListenLaterRefreshRef
import app.items.ListenLaterSelectionUpdater
import app.items.ListenLaterSortByChangedRef
import app.items.ShowErrorIfFalse
import app.library.Episode
import app.library.Playlist
import app.library.Query
import app.library.Sort
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.enums.EpisodeFilter
import app.model.enums.LibrarySection
import app.model.enums.ScreenRoute
import app.model.enums.SortOrder
import app.model.user.SelectionState
import app.model.user.UserFlags
import app.network.NetworkHelper
import app.paging.Paginated
import com.google.gson.JsonArray
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.drag.ItemTouchCallback
import com.mikepenz.fastadapter.drag.SimpleDragCallback
import com.mikepenz.fastadapter.utils.DragDropUtil
import org.json.JSONArray
import org.json.JSONObject
import app.prefs.ListSorter
import app.ui.ViewUtils

/**
 * Acts as its own drag callback, paginator host and selection state, so the list, the drag helper
 * and the selection dialogs all read and write the fields below.
 */
class ListenLaterFragment : BaseFragment(), Paginated, AdapterView.OnItemSelectedListener, ItemTouchCallback,
    SelectionState, UserFlags {

    /**
     * Set by setListener and handed back by getPaginator.
     */
    private var callback: EndlessScrollListener? = null
    /**
     * Created once in onCreateView behind an isInitialized check, so the adapters and their loaded
     * items outlive a recreated view.
     */
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Sits at adapter position 2, after the episodes; handleItems clears it on every response.
     */
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    override fun getItemAdapter() = footerAdapter
    lateinit var headerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var touchCallback: SimpleDragCallback
    /**
     * Page size 50; onCreateView keeps this limit but rebuilds the sort from the saved preference.
     */
    internal var query = Query(50)
    internal var filter = EpisodeFilter.ALL_EPISODES
    /**
     * Written only by setPosition and read back by getCount.
     */
    internal var selectedCount = 0

    private val swipeRefresh: SwipeRefreshLayout? get() = view?.findViewById(R.id.swipeRefresh)
    private val listenLaterSwipeRefresh: SwipeRefreshLayout? get() = view?.findViewById(R.id.listenLaterSwipeRefresh)
    /**
     * Keyed by episode id in insertion order; deselectAll sets an entry to true for each finished
     * id it fetches, and setSelected checks whether all entries are true to sync the finished
     * radio button.
     */
    internal val unfinishedSelections: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Keyed by episode id; selectAllItems fills it with the fetched ids, and setSelected compares
     * its size with selectedCount.
     */
    internal val selectedIds: MutableMap<String, Boolean> = LinkedHashMap()
    /**
     * Set last in setSelectionMode; while true, refresh is ignored and dragging stays off.
     */
    private var inSelectMode = false
    internal var allSelected = false
    internal var finishedSelected = false
    override fun getFlagMap(): MutableMap<String, Boolean> = unfinishedSelections
    override fun getFlags(): MutableMap<String, Boolean> = selectedIds

    /**
     * Both swipe layouts trigger the same refresh; the !! calls throw if either view is missing
     * from the layout.
     */
    override fun setupViews() {
        setupSwipeRefresh(listenLaterSwipeRefresh!!) { onRefresh() }
        setupSwipeRefresh(swipeRefresh!!) { onRefresh() }
        view?.findViewById<TextView>(R.id.cancelButtonListenLater)?.setOnClickListener(ClickDispatcher(this))
        view?.findViewById<LinearLayout>(R.id.selectContainer)?.setOnClickListener(MenuClickListener.LISTEN_LATER)
        view?.findViewById<LinearLayout>(R.id.selectAllContainer)?.setOnClickListener(DispatchClickListener(this))
        view?.findViewById<LinearLayout>(R.id.selectFinishedContainer)?.setOnClickListener(
            DispatchingClickListener(this)
        )
    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_search_settings_menu
    }

    override fun setListener(paginationListener: EndlessScrollListener?) {
        callback = paginationListener
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    override fun getCount(): Int {
        return selectedCount
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getStringRes(R.string.listen_later)
    }

    /**
     * Loads the first page only when no episodes are held, so returning to an already filled list
     * does not reload it.
     */
    override fun onContentReady() {
        if (itemAdapter.adapterItems.isEmpty()) {
            onPaginationReset()
        }
    }

    fun toggleAll() {
        allSelected = !allSelected
        view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = allSelected
    }

    override fun itemTouchDropped(from: Int, to: Int) {
        // Persist the new manual order and switch the list sorting to manual
        val contents = itemAdapter.adapterItems.map { (it as EpisodeItem).episode.id }
        val url = UsersApi.baseUrl + "/me/listen-later"
        val body = JSONObject()
        val items = JSONArray()
        for (id in contents) {
            items.put(id)
        }
        body.put("items", items)
        NetworkHelper.enqueueAuthenticated(2, url, body, callback = NullCheckCallbackD(ShowErrorIfFalse))
        // Updates both the saved preference and the live query, so later pages and later views use
        // manual order.
        ListSorter.getInstance().listenLaterSortBy = SortOrder.MANUAL
        query.sort = Sort.create(SortOrder.MANUAL)
    }

    fun toggleFinished() {
        finishedSelected = !finishedSelected
        view?.findViewById<RadioButton>(R.id.selectFinishedRadioButton)?.isChecked = finishedSelected
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // Runs on every view creation, so a sort chosen elsewhere takes effect here.
        query = Query(query.limit, sort = Sort.create(ListSorter.getInstance().listenLaterSortBy))
        if (!::fastAdapter.isInitialized) {
            headerAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(headerAdapter)
            itemAdapter = ScrollableItemAdapter()
            fastAdapter.addAdapter(1, itemAdapter)
            footerAdapter = ItemAdapter()
            fastAdapter.addAdapter(2, footerAdapter)
        }
        // Stays disabled until setPosition receives a nonzero count.
        MainActivity.currentActivity?.deleteButtonEnabled = false
        return layoutInflater.inflate(R.layout.fragment_listen_later, viewGroup, false)
    }

    /**
     * Rejects drags of non-episode rows and drops onto position 0, where the header options row
     * sits; for example, a move from 3 to 0 returns false and nothing moves.
     */
    override fun itemTouchOnMove(from: Int, to: Int): Boolean {
        val fromItem = fastAdapter.getItem(from)
        if (fromItem !is EpisodeItem) {
            return false
        }
        if (to == 0) {
            return false
        }
        DragDropUtil.onMove(itemAdapter, from, to)
        return true
    }

    /**
     * Passing true hides the progress bar and shows the main container; handleItems passes true
     * once a response arrives.
     */
    fun setLoading(loadingItems: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.let { ViewUtils.setVisible(it, !loadingItems) }
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.let { ViewUtils.setVisible(it, loadingItems) }
    }

    /**
     * Sends a request only when loadNextPage returns true.
     */
    override fun onPaginationReset() {
        if (!loadNextPage()) {
            return
        }
        UsersApi.getListenLaterItems(query, ::handleItems)
    }

    private fun handleItems(total: Int?, episodes: List<Episode>?) {
        listenLaterSwipeRefresh?.setRefreshing(false)
        setLoading(true)
        // Dragging is allowed only once a total is known and nonzero and never while selecting, so
        // an empty or failed first load leaves reordering off.
        touchCallback.isDragEnabled = total != null && total != 0 && !inSelectMode
        // The empty-state layout is shown only when the server reports exactly zero items.
        listenLaterSwipeRefresh?.let { ViewUtils.setVisible(it, total != null && total == 0) }
        // Captured now so the delayed load action gets the select-all state as it was when this
        // response arrived.
        val all = allSelected
        if (query.isFirstPage()) {
            itemAdapter.clear()
        }
        footerAdapter.clear()
        query.total = total
        // Marked true even when total is null, so a failed load still counts as having a total.
        query.hasTotal = true
        query.loading = false
        swipeRefresh?.setRefreshing(false)
        // On a failed load with two or fewer rows, the list and header are cleared and a retry
        // item wired to refresh is shown; a longer list is left as it is.
        if (episodes == null) {
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                headerAdapter.clear()
                loadItems(itemAdapter, ListenLaterRefreshRef(this))
            }
        } else {
            // Adds the options header only if it is not already present.
            addActions()
            // Each row carries the same playlist, with the query and the total, or 0 when the
            // total is null.
            val playlist = Playlist(
                UiUtils.getStringRes(R.string.listen_later),
                RallabexApplication.getInstance().preferences.userName,
                0,
                query.total ?: 0,
                LibrarySection.LISTEN_LATER,
                query
            )
            itemAdapter.add(episodes.map { EpisodeItem(it, ScreenRoute.LISTEN_LATER, true, extraInfo = playlist) })
            // Runs 50 ms later with the captured select-all flag.
            UiUtils.runDelayed(50L, ListenLaterLoadAction(all, this))
        }
    }

    /**
     * The id fetch fills selectedIds only when its callback fires, while holders, the finished
     * radio and the count change right away from the current query.total; for example, with total
     * 120 and select-all turning on, the count becomes 120 and delete is enabled.
     */
    fun selectAllItems() {
        toggleAll()
        UsersApi.getListenLaterIds { total: Int?, ids: List<String>? ->
            if (total != null && ids != null) {
                query.total = total
                for (id in ids) {
                    selectedIds[id] = allSelected
                }
            }
        }
        EpisodeItem.listenLaterHolders.forEach { it.setSelected(allSelected) }
        finishedSelected = false
        view?.findViewById<RadioButton>(R.id.selectFinishedRadioButton)?.isChecked = finishedSelected
        setPosition(if (allSelected) query.total ?: 0 else 0)
        // With finished false, setSelected only updates the count text and skips every sync
        // branch.
        setSelected(selectedCount, false)
    }

    /**
     * Flips the finished selection; visible holders end up selected only for finished episodes
     * while it is on, and select-all is always cleared.
     */
    fun deselectAll() {
        toggleFinished()
        EpisodeItem.listenLaterHolders.forEach { it.setSelected(it.episode.finished && finishedSelected) }
        if (!finishedSelected) {
            setPosition(0)
            setSelected(0)
        }
        allSelected = false
        view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = allSelected
        if (finishedSelected) {
            // When finished selection turns on, the fetched total becomes the count and every
            // returned id is flagged true in both maps.
            UsersApi.getListenLaterFinishedIds { total: Int?, ids: List<String>? ->
                if (total != null) {
                    setPosition(total)
                    setSelected(total, false)
                    ids?.forEach { id ->
                        unfinishedSelections[id] = true
                        selectedIds[id] = true
                    }
                }
            }
        }
        // Only values change here, not keys, so looping over the key sets while writing is
        // allowed.
        for (it in unfinishedSelections.keys) {
            unfinishedSelections[it] = false
        }
        for (it in selectedIds.keys) {
            selectedIds[it] = false
        }
    }

    override fun getQuery(): Query {
        return query
    }

    /**
     * In select mode a pull only stops the spinners; otherwise selection is left, both radios
     * cleared and the query reset before the first page is reloaded.
     */
    fun onRefresh() {
        if (inSelectMode) {
            swipeRefresh?.setRefreshing(false)
            listenLaterSwipeRefresh?.setRefreshing(false)
            return
        }
        setSelectionMode(false)
        allSelected = false
        finishedSelected = false
        view?.findViewById<RadioButton>(R.id.selectAllRadioButton)?.isChecked = false
        view?.findViewById<RadioButton>(R.id.selectFinishedRadioButton)?.isChecked = false
        query.reset()
        onPaginationReset()
    }

    /**
     * Reports whether select-all is on.
     */
    override val isEnabled: Boolean
        get() = allSelected

    fun setSelectionMode(select: Boolean) {
        // Resets the count to 0 before updating the text; the two fetches pass their results to
        // the updater objects.
        setPosition(0)
        setSelected(selectedCount, false)
        UsersApi.getListenLaterFinishedIds(ListenLaterSelectionUpdater(this))
        UsersApi.getListenLaterIds(ListenLaterPageUpdater(this))
        // Dragging is off for the whole time selection is on.
        touchCallback.isDragEnabled = !select
        MainActivity.setDeleteMode(select, ListenLaterDeleteSelectedRef(this),
            UiUtils.getStringRes(R.string.remove))
        view?.findViewById<LinearLayout>(R.id.bottomContainer)?.let { ViewUtils.setVisible(it, select) }
        view?.findViewById<LinearLayout>(R.id.selectContainer)?.let { ViewUtils.setVisible(it, select) }
        val ps = UiUtils.getDimen(R.dimen.half_margin).toInt()
        // In select mode the bottom padding grows by icon_size, so the last row stays visible
        // above the bottom container.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setPadding(0,
            ps,
            0,
            if (select) (UiUtils.getDimen(R.dimen.icon_size) + ps).toInt() else ps)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.requestLayout()
        EpisodeItem.listenLaterHolders.forEach { it.updateSelectionMode(select) }
        inSelectMode = select
    }

    override fun getPaginator(): EndlessScrollListener? {
        return callback
    }

    /**
     * Runs at most once per header: the options row wires filter to onFilter and remove to
     * onDelete.
     */
    fun addActions() {
        if (headerAdapter.adapterItemCount > 0) {
            return
        }
        headerAdapter.add(
            OptionsContainerItem(
                ::onFilter,
                ::onDelete,
                UiUtils.getStringRes(R.string.remove)))
    }

    private fun onFilter() {
        MenuBuilder.filterItems(filter)
        // The sort list marks the saved sort order; choices go back through the two ref objects.
        UiUtils.showSelectionBottomSheet("openTunesListenLater",
            emptyList(),
            MenuBuilder.libraryEpisodeSortItems(ListSorter.getInstance().listenLaterSortBy),
            ListenLaterFilterChangedRef(this),
            ListenLaterSortByChangedRef(this))
    }

    private fun onDelete() {
        setSelectionMode(true)
    }

    /**
     * True only while selection mode is on.
     */
    override fun isPrivate(): Boolean {
        return inSelectMode
    }

    /**
     * Always leaves selection mode; the spinner shows only when no items are loaded and the total
     * is not known to be 0, for example an empty list with a null total.
     */
    override fun onResume() {
        super.onResume()
        setSelectionMode(false)
        val empty = itemAdapter.adapterItems.isEmpty()
        setLoading(!empty || query.total == 0)
    }

    /**
     * True only while the finished selection is on.
     */
    override fun isVerified(): Boolean {
        return finishedSelected
    }

    /**
     * When finished is true, the radios are synced with the maps: select-all needs every
     * selectedIds value true, the map non-empty and selectedCount equal to its size. With 3 ids
     * all true, a count of 3 and select-all off, selectAllItems runs and the method returns early.
     */
    override fun setSelected(selected: Int, finished: Boolean) {
        view?.findViewById<TextView>(R.id.selectionCountTextView)?.text = AppGlobals.countText(selected)
        val deselected = selectedIds.count { !it.value }
        val allChecked = deselected == 0 && selectedIds.isNotEmpty() && selectedCount == selectedIds.size
        if (allChecked && !allSelected && finished) {
            selectAllItems()
            return
        }
        if (!allChecked && allSelected && finished) {
            toggleAll()
        }
        val unfinished = unfinishedSelections.count { !it.value }
        val finishedChecked = unfinished == 0 && unfinishedSelections.isNotEmpty() &&
            selectedCount == unfinishedSelections.size
        if (finishedChecked && !finishedSelected && finished) {
            deselectAll()
        }
        if (!finishedChecked && finishedSelected && finished) {
            toggleFinished()
        }
    }

    /**
     * Enables delete for any nonzero count, then stores it.
     */
    override fun setPosition(position: Int) {
        MainActivity.currentActivity?.deleteButtonEnabled = position != 0
        selectedCount = position
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(requireContext())
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)
        // Dragging starts enabled; handleItems and setSelectionMode switch it off later when
        // needed.
        touchCallback = SimpleDragCallback(this)
        touchCallback.isDragEnabled = true
        ItemTouchHelper(touchCallback).attachToRecyclerView(this.view?.findViewById(R.id.recyclerView))
        // Adds the header before any page arrives, so position 0 already holds the options row.
        addActions()
    }

    /**
     * Selection events from AdapterView are ignored.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {}

    override fun onNothingSelected(parent: AdapterView<*>) {}

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
