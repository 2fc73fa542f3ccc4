/*
 * Lists the user's created playlists as toggle rows so the given content can be saved into them,
 * fetched from the authenticated bottom-sheet endpoint. Rows go in itemAdapter at position 0 of
 * fastAdapter. footerAdapter, handed out as the Paginated item adapter, sits at position 1 and is
 * cleared on each response. A failed load leaves a single RetryItem whose RefreshAction resets
 * filterState and loads again. The list's bottom padding depends on the item count and applies
 * only once bottomSheetView is known.
 */
package app.playlist.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.api.CountAndListCallbackB
import app.api.UsersApi
import app.feed.UiUtils
import app.feed.states.RetryItem
import app.library.Filter
import app.library.Query
import app.login.EndlessScrollListener
import app.model.enums.ContentType
import app.listeners.DispatchClickListener
import app.listeners.ToggleItem
import app.listeners.DispatchingClickListener
import app.paging.Paginated
import app.network.NetworkHelper
import kotlinx.android.synthetic.main.modal_bottom_sheet_playlist.view.*
import org.json.JSONObject

class CreatePlaylistSheet(
    private val contentId: String,
    @JvmField
    val contentType: ContentType,
    private val entityId: Int
): BaseBottomSheet(), Paginated {
    private var sheetListener: EndlessScrollListener? = null
    private lateinit var itemAdapter : ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var footerAdapter : ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var fastAdapter : FastAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Limit 1000 with a type filter from contentType.label. Its string form is spliced into the
     * request URL, and the response updates its total and loading fields.
     */
    var filterState = Query(limit = 1000).apply {
        filters["type"] = Filter("type", contentType.label)
    }
    var bottomSheetView: View? = null
    /**
     * Threshold for updatePadding, compared with fastAdapter.itemCount, which includes footer
     * rows.
     */
    private var minItemCount = 10
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        itemAdapter = ItemAdapter()
        fastAdapter = FastAdapter.with(itemAdapter)
        footerAdapter = ItemAdapter()
        // Position 1 puts whatever footerAdapter holds below the playlist rows.
        fastAdapter.addAdapter(1, getItemAdapter())
        return inflater.inflate(R.layout.modal_bottom_sheet_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        view.createPlaylistContainer?.setOnClickListener(DispatchClickListener(this))
        view.recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        view.recyclerView?.setHasFixedSize(false)
        view.recyclerView?.adapter = fastAdapter
        onPaginationReset()

        view.saveTo.text = UiUtils.getStringSafely(
            if(contentType == ContentType.EPISODE) R.string.save_episode_to else R.string.save_podcast_to)

        updatePadding()
        // Padding is first applied later: the installer starts a 50 ms then 500 ms chain that
        // captures the parent view before calling updatePadding.
        UiUtils.runOnUiThread(BottomSheetCallbackInstaller(this))
    }

    override fun onPaginationReset() {
        if (!filterState.canLoadMore()) { return }
        val urlEndpoint = "/me/created-playlists/bottom-sheet"
        NetworkHelper.enqueueAuthenticated(
            0,
            url = UsersApi.baseUrl + urlEndpoint + filterState + "&content=$contentId",
            body = JSONObject(),
            cacheResponse = true,
            callback = CountAndListCallbackB{ total, list ->
                footerAdapter.clear()
                // A response counts as valid only when total and list are both non-null. Otherwise
                // every row is replaced by one retry row.
                if( total != null && list != null){

                    filterState.total = total
                    filterState.hasTotal = true
                    filterState.loading = false
                    // Playlists flagged shared never become toggle rows.
                    val playlists = list.filter { !it.shared }
                    // A reset query (the reload after "New playlist") asks for page 1 again: its
                    // rows replace the old ones.
                    if (filterState.page == 1) itemAdapter.clear()
                    itemAdapter.add(playlists.map {
                        ToggleItem(it, contentId, contentType, entityId)
                    })
                    fastAdapter.notifyAdapterDataSetChanged()

                } else {
                    itemAdapter.clear()
                    itemAdapter.add(RetryItem(itemAdapter, RefreshAction(this), true))
                }
            }
        )
    }

    override fun setListener(listener: EndlessScrollListener?) {
        this.sheetListener = listener
    }

    override fun getPaginator(): EndlessScrollListener? {
        return this.sheetListener
    }

    override fun getQuery(): Query {
        return filterState
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.recyclerView
    }

    /**
     * Returns footerAdapter, not itemAdapter, so Paginated callers touch only the slot below the
     * playlists.
     */
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        return footerAdapter
    }

    /**
     * Both hooks record the sheet view and recompute padding on every state change and slide step,
     * so the padding follows the sheet while it is dragged.
     */
    val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Inside with(current) the assignment targets the sheet held in current, which may be
            // another instance. updatePadding below runs on this sheet.
            with(current) {
                if (this is CreatePlaylistSheet) {
                    bottomSheetView = bottomSheet
                }
            }
            updatePadding()
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            with(current) {
                if (this is CreatePlaylistSheet) {
                    bottomSheetView = bottomSheet
                }
            }
            updatePadding()
        }
    }

    override fun onResume() {
        super.onResume()
        updatePadding()
        // A second pass after 500 ms covers a view or item count that was not ready at resume.
        UiUtils.runDelayed(500L) {
            updatePadding()
        }
    }

    fun updatePadding() {
        // Early calls from onViewCreated or onResume do nothing until bottomSheetView is set.
        if(bottomSheetView == null) { return }
        fastAdapter.itemCount.let {
            // Example: 9 rows and an empty footer give 9 < 10, so padding is 0. A 10th row
            // switches to padding_recycler_view_playlists at the bottom.
            if (it < minItemCount) {
                view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                    ?.setPadding(
                        0,
                        0,
                        0,
                        0
                    )
            } else {
                view?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
                    ?.setPadding(
                        0,
                        0,
                        0,
                        UiUtils.getDimension(R.dimen.padding_recycler_view_playlists).toInt()
                    )
            }
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
