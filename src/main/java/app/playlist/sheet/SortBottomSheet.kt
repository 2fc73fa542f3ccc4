/*
 * Shows a vertical list of sort and filter options in a bottom sheet. onCreateView wraps each
 * entry of sortOptionList in a SortItem that receives both callbacks. It builds the adapter only
 * once per instance, so a recreated view reuses the existing items. onViewCreated attaches that
 * adapter to the list view, so it relies on onCreateView having run first.
 */
package app.playlist.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.ActionItem
import app.library.Query
import app.listeners.SortItem
import app.login.EndlessScrollListener
import app.model.enums.EpisodeFilter
import app.model.enums.SortOrder
import app.paging.Paginated
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

class SortBottomSheet(
    private val sortOptions: List<ActionItem>,
    private val sortOptionList: List<ActionItem>,
    private val onOptionSelected: (EpisodeFilter) -> Unit, // Callback for filter/sort option
    private val onSortSelected:  (SortOrder) -> Unit,
) : BaseBottomSheet(), Paginated {

    /**
     * Returns null whenever the fragment has no view yet.
     */
    override fun getRecyclerView(): RecyclerView? = view?.findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Holds whatever setListener last received; nothing else in this class reads it.
     */
    private var paginator: EndlessScrollListener? = null
    override fun getPaginator() = paginator
    override fun setListener(listener: EndlessScrollListener?) {
        paginator = listener
    }

    /**
     * Assigned inside createList; onViewCreated depends on this having happened.
     */
    private lateinit var itemSortAdapter: ItemAdapter<SortItem>
    private lateinit var fastSortAdapter: FastAdapter<SortItem>

    /**
     * A default Query that is never reassigned, so getQuery returns the same instance each time.
     */
    private var query: Query = Query()
    override fun getQuery() = query

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = throw UninitializedPropertyAccessException("lateinit property footerAdapter has not been initialized")


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Local helper that sets both adapter fields together. Each ActionItem becomes one
        // SortItem, in list order, wired to both callbacks.
        fun createList() {
            itemSortAdapter = ItemAdapter()
            fastSortAdapter = FastAdapter.with(itemSortAdapter)

            sortOptionList.forEach { sortItems ->
                itemSortAdapter.add(
                    SortItem(
                        item = sortItems,
                        onFilterSelected = onOptionSelected,
                        onSortSelected = onSortSelected,
                    )
                )
            }

            fastSortAdapter.notifyAdapterDataSetChanged()

        }
        // Checking fastSortAdapter avoids rebuilding the list. For example, a second onCreateView
        // on the same instance keeps the original items instead of creating duplicates or new
        // adapters.
        if (!this::fastSortAdapter.isInitialized) {
            createList()
        }
        return inflater.inflate(R.layout.tunes_modal_bottom_sheet, container, false)
    }


    /**
     * Uses the adapter prepared in onCreateView, with the default vertical LinearLayoutManager.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val recyclerSortByView: RecyclerView? = view.findViewById(R.id.sortByRecyclerView)
        recyclerSortByView?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = fastSortAdapter
            setHasFixedSize(false)
        }
    }
}
