/*
 * Shows a paged list of notifications in a RecyclerView and marks them as seen each time the view
 * is created. onCreateView builds the adapters only once, with the footer adapter added at index 1
 * of the FastAdapter, and onViewCreated attaches that FastAdapter to the list. Loading runs
 * through onPaginationReset, which builds the request URL from pagingState and hands the parsed
 * response to handleItems. handleItems writes the total and loading flags back into pagingState
 * and updates the visible views. Swipe refresh resets pagingState and reloads, while
 * onContentReady reloads only when the list is empty.
 */
package com.rallabex.android.scenes.tabpages.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.SimpleEmptyPageView

import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

import app.actions.ListFactory
import app.actions.ItemFactory
import app.api.RecommendationPageParser
import app.api.NullCheckCallback
import app.api.UrlBuilder
import app.api.UsersApi
import app.data.NotificationModel
import app.feed.SessionManager
import app.feed.UiUtils
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.user.Cancellable
import app.network.NetworkHelper
import app.notifications.NotificationItem
import app.paging.Paginated
import app.ui.setVisible
import app.ui.setVisibleIf

import org.json.JSONObject

/**
 * This fragment displays the notifications
 */
class NotificationsFragment : BaseFragment(), Paginated, Cancellable {

    // adapter component for endless scroll
    lateinit var itemAdapter: ScrollableItemAdapter
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>

    // holds the footer items, added after the item adapter
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    /**
     * Shared paging state: its fields go into the request URL, swipe refresh resets it, and
     * handleItems writes total, hasTotal and loading into it.
     */
    private var pagingState = Query() // object that holds next page loading information
    private var pageListener: EndlessScrollListener? = null

    // top bar title is always the same
    private val titleAction = {
        setupTopBar(getString(R.string.notifications))
    }

    /**
     * Starts as titleAction, so running the refresh callback sets the top bar title to the
     * notifications string.
     */
    override var refreshCallback: () -> Unit = titleAction

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.recyclerView)
    override fun setListener(listener: EndlessScrollListener?) {
        this.pageListener = listener
    }

    // to reset when reloading content
    override fun getQuery(): Query = pagingState
    override fun getPaginator(): EndlessScrollListener? = pageListener

    // footer adapter shown below the items
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter

    override fun getMenuResId(): Int? = R.menu.action_bar_search_settings_menu

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // this.view is already set here because onCreateView has returned, and fastAdapter is
        // initialised there before any view exists.
        this.view?.findViewById<RecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = fastAdapter
            isNestedScrollingEnabled = true
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // needed if view was created before, we do not want to override the item manager if the views are recreated
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(itemAdapter, "adapter", 0, itemAdapter)

            footerAdapter = ListFactory.createList("<set-?>")
            attachPaginator(itemAdapter)

            fastAdapter.addAdapter(
                1,
                footerAdapter
            )
        }

        // mark the notifications as seen
        NetworkHelper.enqueueAuthenticated(
            1,
            UsersApi.baseUrl + "/me/notifications-seen-at",
            JSONObject(),
            callback = NullCheckCallback(NotificationsSeenCallback)
        )

        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun setupViews() {
        // The !! makes this throw if the inflated layout has no swipeRefresh view.
        setupSwipeRefresh(swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!) {
            // reset paging and load the items again
            pagingState.reset()

            onPaginationReset()
        }
    }

    // the progress indicator is shown while items are still expected to load
    override fun onResume() {
        super.onResume()
        // Content counts as ready unless all four conditions hold. For example, with no items, a
        // signed-in user, a total of null (null != 0) and a network connection, the argument is
        // false and the progress bar shows. A total of 0 instead shows the content.
        setLoadingState(
            !(itemAdapter.adapterItems.isEmpty()
                    && SessionManager.buildSignedInUser() != null
                    && pagingState.total != 0
                    && UiUtils.isNetworkConnected())
        )
    }

    /**
     * Shows exactly one of the progress bar and the main container: the bar when contentReady is
     * false, the container when it is true.
     */
    private fun setLoadingState(contentReady: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(visible = !contentReady)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.setVisible(visible = contentReady)
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun onCancel() {
        // scroll the list back to the top
        UiUtils.scrollToTop(view?.findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onContentReady() {
        // only load when there are no items yet
        if (itemAdapter.adapterItems.isNotEmpty()) {
            return
        }
        onPaginationReset()
    }

    override fun onPaginationReset() {
        // Stops without a request when loadNextPage() returns false.
        if (!loadNextPage()) {
            return
        }
        NetworkHelper.enqueueAuthenticated(
            0,
            UrlBuilder.build(StringBuilder(), UsersApi.baseUrl, "/me/notifications", pagingState),
            JSONObject(),
            cacheResponse = true,
            callback = RecommendationPageParser(::handleItems)
        )
    }

    private fun handleItems(total: Int?, notifications: List<NotificationModel>?) {
        setLoadingState(true)

        // Resets the count in MainActivity to zero on every response, whatever the page.
        MainActivity.setNotificationCount(0)

        // the footer items are cleared on every response
        footerAdapter.clear()

        // a later page without a total is ignored
        if (total == null && pagingState.page > 1) {
            // For example, a null total on page 2 only clears the loading flag and stops the
            // refresh spinner, and leaves the items and view visibility as they were.
            pagingState.loading = false
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            return
        }

        // With a total of 5 the list shows and the empty page hides; with 0 it is the reverse. A
        // null total on the first page hides both views.
        view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.setVisibleIf(
            total == 0
        )
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.setVisibleIf(
            (total ?: 0) > 0
        )

        // Clearing on the first page makes a refresh replace the old items rather than append to
        // them.
        if (pagingState.isFirstPage()) {
            itemAdapter.clear()
        }

        // The total can be null here only when page is 1 or lower, and hasTotal is set even then.
        pagingState.total = total
        pagingState.hasTotal = true

        pagingState.loading = false
        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false

        notifications?.let {
            // set the loaded page of data to the adapter
            itemAdapter.add(it.map { model -> NotificationItem(model) })
            // Runs only when the notifications list is non-null, so a response without a list
            // leaves the items unchanged.
            fastAdapter.notifyAdapterDataSetChanged()
        }
    }

}
