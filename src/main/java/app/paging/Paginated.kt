/*
 * Lets a list screen page through its Query, with the default methods forwarding to
 * PaginationHelper. Near the list's end, the EndlessScrollListener from setupPagination calls
 * onLoadMore. That may log analytics and then calls onPaginationEnd, whose default schedules a
 * later run that advances the page and calls onPaginationReset. onPaginationStart rebuilds the
 * listener but keeps its page index. One listener is shared as both getPaginator's value and the
 * query's callback.
 */
package app.paging

import com.amplitude.api.Identify
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem as ListItem
import app.feed.UiUtils
import app.library.Filter
import app.library.Query
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.feed.states.LoadingIndicatorItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import analytics.Analytics
import org.json.JSONObject
import app.util.StringUtils
import app.feed.states.RetryItem

/**
 * Implementers must be BaseFragment instances, since onLoadMore and onFilterSelected cast the
 * Paginated to BaseFragment.
 */
interface Paginated {
    fun getItemAdapter(): ItemAdapter<ListItem<out RecyclerView.ViewHolder>>
    fun getPaginator(): EndlessScrollListener?
    fun setListener(listener: EndlessScrollListener?)
    fun getRecyclerView(): RecyclerView?
    fun onPaginationStart() = refreshPaginator()
    fun onPaginationEnd() = scheduleReset()
    fun getQuery(): Query

    /**
     * animate is passed on as refreshItems' reset argument, so it decides whether the RetryItem
     * fills the parent.
     */
    fun loadItems(
        itemAdapter: ItemAdapter<ListItem<out RecyclerView.ViewHolder>>,
        resetListener: () -> Unit,
        animate: Boolean = true
    ) = PaginationHelper.refreshItems(this, itemAdapter, resetListener, animate)

    // Screens that page override this to request the next page; a list that never pages has
    // nothing to load.
    fun onPaginationReset() {}

    fun attachPaginator(itemAdapter: ScrollableItemAdapter) = PaginationHelper.attachPaginator(this, itemAdapter)
    fun loadNextPage() = PaginationHelper.loadNextPage(this)
    fun refreshPaginator() = PaginationHelper.refreshPaginator(this)
    fun scheduleReset() = PaginationHelper.scheduleReset(this)
    fun refreshItems(itemAdapter: ItemAdapter<ListItem<out RecyclerView.ViewHolder>>, resetListener: () -> Unit, reset: Boolean = true) =
        PaginationHelper.refreshItems(this, itemAdapter, resetListener, reset)

    object PaginationHelper {
        fun attachPaginator(
            p: Paginated, itemAdapter: ScrollableItemAdapter
        ) {
            // Runs first so that getPaginator returns the newly built listener when the adapter
            // receives it.
            setupPagination(p)
            itemAdapter.scrollListener = p.getPaginator()
        }

        // Returns false with the adapter untouched when the query cannot load more; otherwise
        // marks the query loading, removes every item and returns true.
        fun loadNextPage(p: Paginated): Boolean {
            if (!p.getQuery().canLoadMore()) {
                return false
            }
            p.getQuery().loading = true
            p.getItemAdapter().clear()
            val r = BaseFragment.swipeRefresh
            // The LoadingIndicatorItem is skipped while the shared swipeRefresh is refreshing.
            if (r == null || !r.isRefreshing) {
                p.getItemAdapter().add(LoadingIndicatorItem())
            }
            return true
        }

        fun setupPagination(p: Paginated) {
            p.setListener(object : EndlessScrollListener(p.getItemAdapter()) {
                override fun onLoadMore(page: Int) {
                    val fragment = p as BaseFragment
                    // Analytics go out only when the query knows its total, this is not its last
                    // page and the screen name has at least two characters; onPaginationEnd runs
                    // in every case.
                    if (p.getQuery().hasTotal && !p.getQuery().isLastPage()) {
                        val className = fragment.getScreenName()
                        val query = p.getQuery()
                        val screenName = StringUtils.screenName(className)
                        if (screenName.length >= 2) {
                            val properties = JSONObject()
                            properties.put("fragmentName", screenName)
                            Analytics.addDeviceInfo(properties)
                            properties.put("queryName", query)
                            properties.put("query", Analytics.listParamsToJson(query))
                            Analytics.sendEvent("Paginate", properties)
                            val userProperties = Identify()
                            userProperties.add("Total paginate $screenName", 1)
                            Analytics.sendIdentify(userProperties)
                        }
                    }
                    p.onPaginationEnd()
                }
            })
            // The query holds the same listener that getPaginator now returns.
            p.getQuery().callback = p.getPaginator()
        }

        fun refreshPaginator(p: Paginated) {
            if (p.getPaginator() == null) {
                return
            }
            // The page index is read before setupPagination replaces the listener, then copied
            // onto the new one with previousTotal zeroed and loading set to true; with no listener
            // the method returns early.
            val previousPage = p.getPaginator()!!.pageIndex
            setupPagination(p)
            val paginator = p.getPaginator()
            if (paginator != null) {
                paginator.previousTotal = 0
                paginator.loading = true
                paginator.pageIndex = previousPage
            }
        }

        /**
         * The default replaces everything in the adapter with a single RetryItem, full height
         * when reset is true; resetListener runs when it is used.
         */
        fun refreshItems(
            p: Paginated,
            itemAdapter: ItemAdapter<ListItem<out RecyclerView.ViewHolder>>,
            resetListener: () -> Unit,
            reset: Boolean = true
        ) {
            itemAdapter.clear()
            itemAdapter.add(RetryItem(itemAdapter, resetListener, fillParent = reset))
        }

        fun scheduleReset(p: Paginated) {
            // Defers moving to the next page to a later run instead of doing it inside the
            // current call.
            UiUtils.runDelayed(0L) {
                // Advancing first lets an onPaginationReset override see the new page.
                p.getQuery().advancePage()
                p.onPaginationReset()
            }
        }

        fun onFilterSelected(
            p: Paginated,
            position: Int,
            dto: Filter
        ) {
            // The count is taken before the change so a removal that found nothing can be spotted:
            // with filters {a, b}, removing a leaves 1 and continues, while removing c leaves 2
            // and returns without a reset or an event.
            val queryOptionsSize = p.getQuery().filters.size
            // An empty value, position 0 or the value "type" clears the filter named dto.name; any
            // other value stores the Filter under that name, replacing an earlier one.
            if (dto.value.isEmpty() || position == 0 || dto.value == "type") {
                p.getQuery().filters.remove(dto.name)
                if (queryOptionsSize == p.getQuery().filters.size) {
                    return
                }
            } else {
                p.getQuery().filters[dto.name] = dto
            }
            // Every change resets the query; then, for screen names of two or more characters, it
            // sends "On item selected" and bumps the same "Total paginate" user property that
            // paging does.
            p.getQuery().reset()
            val className = (p as BaseFragment).getScreenName()
            val li = p.getQuery()
            val screenName = StringUtils.screenName(className)
            if (screenName.length >= 2) {
                val properties = JSONObject()
                properties.put("fragmentName", screenName)
                Analytics.addDeviceInfo(properties)
                properties.put("queryName", li)
                properties.put("query", Analytics.listParamsToJson(li))
                Analytics.sendEvent("On item selected", properties)
                val userProperties = Identify()
                userProperties.add("Total paginate $screenName", 1)
                Analytics.sendIdentify(userProperties)
            }
        }
    }
}
