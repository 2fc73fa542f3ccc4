/*
 * Builds the explore tab, which has three lists: suggestions, up to three user shortcuts, and an
 * expandable tree of categories. onCreateView creates the adapters once per fragment instance, and
 * onViewCreated attaches them to their RecyclerViews. When content is ready, the category tree is
 * filled from CategoryCatalog and the shortcuts are requested from /me/shortcuts. That response
 * goes through CategoryPageHandler into ExploreShortcutsHandler, which is given this fragment.
 * Pagination has no feed of its own here: a reset only calls loadNextPage with a default Query.
 */
package com.rallabex.android.scenes.tabpages.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.CategoryPageHandler
import app.api.UrlBuilder
import app.api.UsersApi
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.tabs.callbacks.ExploreShortcutsHandler
import analytics.CategoryCatalog
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.expandable.getExpandableExtension
import app.library.CategoryItem
import app.library.Query
import app.network.NetworkHelper
import org.json.JSONObject
import app.paging.Paginated
import scroll.ScrollChangeListener
import app.search.SuggestionAdapter
import com.mikepenz.fastadapter.select.getSelectExtension
import app.ui.setVisible
import app.ui.tryShow

class ExploreFragment :
    BaseFragment(),
    Paginated {
    private lateinit var itemSuggestionAdapter: ItemAdapter<SuggestionAdapter>
    private lateinit var fastSuggestionAdapter: FastAdapter<SuggestionAdapter>
    private lateinit var fastCategoryAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Unlike the other adapters this one is not private; onContentReady treats a non-empty
     * shortcut list as meaning the page is already loaded.
     */
    lateinit var itemShortcutAdapter: ItemAdapter<SuggestionAdapter>
    private lateinit var fastShortcutAdapter: FastAdapter<SuggestionAdapter>

    override fun getMenuResId(): Int? = R.menu.action_bar_menu
    
    /**
     * Redraws the top bar with the logo shown.
     */
    override var refreshCallback: () -> Unit = fun() {
        setupTopBar(showLogo = true)
    }

    // Paginated implementation
    private var callbacks: EndlessScrollListener? = null
    /**
     * Returned by getItemAdapter for the Paginated contract; it is only created in onCreateView,
     * so it must not be read before then.
     */
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    override fun setListener(paginator: EndlessScrollListener?) {
        callbacks = paginator
    }

    override fun getRecyclerView(): RecyclerView? = getView()?.findViewById(R.id.categoriesRecyclerView)
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter
    override fun onPaginationReset() {
        loadNextPage()
    }

    override fun onContentReady() {
        // Once shortcuts are present, the category tree is not rebuilt and the shortcuts are not
        // requested again.
        if (itemShortcutAdapter.adapterItems.isNotEmpty()) {
            return
        }
        // Show explore categories
        getView()?.findViewById<ConstraintLayout>(R.id.categoryContainer)?.tryShow(true)
        // Fills the tree only while it is empty, so repeated calls do not add the categories
        // twice. Each top category becomes a SuggestionAdapter whose subItems are its children,
        // rebuilt as CategoryItem with only id and name. A category with null children gets empty
        // subItems.
        if (fastCategoryAdapter.itemCount <= 0) {
            fastCategoryAdapter.itemAdapter.add(
                CategoryCatalog.topCategories.map { category: CategoryItem ->
                    SuggestionAdapter(category).apply {
                        subItems.addAll(
                            category.children?.map {
                                CategoryItem(it.id, it.name)
                            }?.map { SuggestionAdapter(it, null) }.orEmpty(),
                        )
                    }
                },
            )
        }
        // Load shortcuts
        getView()?.findViewById<ConstraintLayout>(R.id.shortcutContainer)?.setVisible(false)
        // The request asks for at most three shortcuts.
        val shortcutsQuery = Query(limit = 3)
        val onCompletion = ExploreShortcutsHandler(this)
        // The response is cached, and the handler receives this fragment so it can update the
        // shortcut views.
        NetworkHelper.enqueueAuthenticated(
            0,
            UrlBuilder.build(StringBuilder(), UsersApi.baseUrl, "/me/shortcuts", shortcutsQuery),
            JSONObject(),
            cacheResponse = true,
            callback = CategoryPageHandler(onCompletion),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The fragment can outlive its view, so adapters are made only on the first view creation;
        // their contents survive recreation, and the emptiness checks in onContentReady depend on
        // that.
        if (!::itemSuggestionAdapter.isInitialized) {
            itemSuggestionAdapter = ItemAdapter()
            fastSuggestionAdapter = FastAdapter.with(itemSuggestionAdapter)
            itemShortcutAdapter = ItemAdapter()
            fastShortcutAdapter = FastAdapter.with(itemShortcutAdapter)
            fastCategoryAdapter = FastItemAdapter()
            footerAdapter = ItemAdapter()
            fastCategoryAdapter.getSelectExtension().isSelectable = true
            // Only one category can be expanded at a time, so opening a category collapses the one
            // that was open.
            fastCategoryAdapter.getExpandableExtension().isOnlyOneExpandedItem = true
        }
        return inflater.inflate(R.layout.fragment_explore, container, false)
    }

    override fun getQuery(): Query = feedParams

    override fun getPaginator(): EndlessScrollListener? {
        return callbacks
    }

    private var feedParams = Query()

    override fun onResume() {
        super.onResume()
        // Clears the pending action from BaseFragment on every resume.
        pendingAction = null
    }

    override fun setupViews() {
        getView()?.findViewById<NestedScrollView?>(R.id.scrollView)?.setOnScrollChangeListener(
            ScrollChangeListener,
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.findViewById<RecyclerView>(R.id.suggestionRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // These lists sit inside the NestedScrollView, so their own nested scrolling is turned
            // off and the outer view does the scrolling.
            isNestedScrollingEnabled = false
            adapter = fastSuggestionAdapter
            setHasFixedSize(false)
        }
        getView()?.findViewById<RecyclerView>(R.id.shortcutsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = false
            adapter = fastShortcutAdapter
            setHasFixedSize(false)
        }
        getView()?.findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = fastCategoryAdapter
            // With no item animator, expanding or collapsing categories runs no item animations.
            itemAnimator = null
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }
    }
}
