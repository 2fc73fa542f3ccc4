/*
 * Shows a fixed list of action items, passed to the constructor, in a bottom sheet. Each item is
 * wrapped as a SortItem, and the sheet can show an optional title. Like the categories sheet, it
 * satisfies Paginated by returning its Query, RecyclerView and stored listener, while asking for
 * an item adapter throws. The first onCreateView builds and fills the adapters. onViewCreated
 * attaches them to the RecyclerView and shows the title when one was given.
 */
package app.playlist.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.ActionItem
import app.library.Query
import app.listeners.SortItem
import app.login.EndlessScrollListener
import app.paging.Paginated
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.ui.visibility

class ItemsBottomSheet(private val items: List<ActionItem>, private val title: String?) : BaseBottomSheet(), Paginated {

    private var callback: EndlessScrollListener? = null

    /**
     * Holds the SortItem rows; fastAdapter wraps it and is what the RecyclerView receives.
     */
    private lateinit var itemAdapter: ItemAdapter<SortItem>

    private lateinit var fastAdapter: FastAdapter<SortItem>

    private val filterState = Query()

    override fun getQuery(): Query = filterState

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    // This sheet never sets up a footer adapter.
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        throw UninitializedPropertyAccessException("lateinit property footerAdapter has not been initialized")
    }

    override fun setListener(listener: EndlessScrollListener?) {
        callback = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This check on fastAdapter means the items are added only once, even when the view is
        // created again.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(itemAdapter)

            for (item in items) {
                // Each action item becomes a row with no extra arguments; the list order follows
                // the constructor's list.
                itemAdapter.add(SortItem(item, null, null))
            }

            fastAdapter.notifyAdapterDataSetChanged()
        }

        return inflater.inflate(R.layout.modal_bottom_sheet, container, false)
    }

    override fun getPaginator(): EndlessScrollListener? = callback

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())

        // Unlike the categories sheet, the list is not marked as fixed size, so its size can
        // follow its content.
        getRecyclerView()?.setHasFixedSize(false)

        getRecyclerView()?.adapter = fastAdapter

        // With a null title, the title view keeps the visibility set in the layout and no text is
        // set.
        if (title != null) {
            this.view?.findViewById<TextView>(R.id.titleTextView)?.visibility(true)
            this.view?.findViewById<TextView>(R.id.titleTextView)?.text = title
        }
    }
}
