/*
 * Shows the top-level categories from CategoryCatalog as an expandable, selectable list, each with
 * its child categories as sub-items. It satisfies Paginated by returning its Query, its
 * RecyclerView and a listener stored by setListener; asking for an item adapter throws instead.
 * onCreateView builds the adapter the first time it runs. onViewCreated attaches the adapter to
 * the RecyclerView and fills it.
 */
package app.playlist.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.CategoryCatalog
import app.search.SuggestionAdapter
import app.library.CategoryItem
import app.library.Query
import app.listeners.ClickDispatcher
import app.login.EndlessScrollListener
import app.paging.Paginated
import com.rallabex.android.R
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.expandable.getExpandableExtension
import com.mikepenz.fastadapter.select.getSelectExtension

class CategoriesBottomSheet : BaseBottomSheet(), Paginated {
    private var callback: EndlessScrollListener? = null
    /**
     * Built on the first onCreateView and kept for the fragment's lifetime, so a later view
     * creation reuses the same adapter.
     */
    private lateinit var fastCategoryAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>>

    /**
     * Filter state handed to pagination through getQuery; it is created empty with the sheet.
     */
    private val filterState = Query()

    override fun getPaginator(): EndlessScrollListener? = callback

    override fun getQuery(): Query = filterState

    /**
     * Looked up from the current view on each call, so it returns null when no view exists.
     */
    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)

    // This sheet never sets up a footer adapter.
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> {
        throw UninitializedPropertyAccessException("lateinit property footerAdapter has not been initialized")
    }

    override fun setListener(listener: EndlessScrollListener?) {
        callback = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!::fastCategoryAdapter.isInitialized) {
            val adapter = FastItemAdapter<IItem<out RecyclerView.ViewHolder>>()
            fastCategoryAdapter = adapter

            // Called to attach the expandable extension, which lets sub-items open under their
            // parent.
            adapter.getExpandableExtension()
            fastCategoryAdapter.getSelectExtension().isSelectable = true
        }
        return inflater.inflate(R.layout.modal_bottom_sheet_categories, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The clear button's clicks go to a ClickDispatcher bound to this sheet.
        this.view?.findViewById<ImageView>(R.id.clearButton)
            ?.setOnClickListener(ClickDispatcher(this))

        getRecyclerView()?.layoutManager = LinearLayoutManager(requireContext())
        getRecyclerView()?.adapter = fastCategoryAdapter
        getRecyclerView()?.setHasFixedSize(true)

        // With no item animator, adding or expanding items changes the list without animation.
        getRecyclerView()?.itemAnimator = null

        @Suppress("UNCHECKED_CAST")
        for (item in CategoryCatalog.topCategories as List<CategoryItem>) {
            val categoryAdapter = SuggestionAdapter(item)

            // Categories without children become plain rows with no sub-items.
            val categoryList = item.children
            if (categoryList != null) {
                val subCategories: MutableList<SuggestionAdapter> = mutableListOf()
                for (subItem in categoryList) {
                    val identifier = subItem.id
                    val label = subItem.name
                    val category = CategoryItem(identifier, label)
                    // Each child is copied into a new CategoryItem holding only its id and name.
                    val subCategoryAdapter = SuggestionAdapter(category, null)
                    subCategories.add(subCategoryAdapter)
                }
                categoryAdapter.subItems.addAll(subCategories)
            }

            fastCategoryAdapter.add(categoryAdapter)
            // The adapter is notified after each top-level category is added, not once at the end.
            fastCategoryAdapter.notifyAdapterDataSetChanged()
        }
    }
}
