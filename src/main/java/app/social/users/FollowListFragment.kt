/*
 * Shows one paginated list of users who follow, or are followed by, a given user id. Pagination
 * events reach onPaginationReset, which builds a request URL from the user id, the relation and
 * the shared pagingState query, then passes parsed results to the static handleItems. handleItems
 * clears rows on the first page, writes total and loading back into the same Query, appends user
 * rows and toggles the empty page view. Adapters are built once in onCreateView and must exist
 * before onViewCreated attaches them to the RecyclerView.
 */
package app.social.users

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.actions.ListFactory
import app.api.AccountPageParser
import app.api.UserPageParser
import app.api.UsersApi
import app.feed.UiUtils
import app.actions.ItemFactory
import app.library.Query
import app.listitems.SmallUserItem
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.login.ScrollableItemAdapter
import app.model.user.User
import app.model.enums.FollowRelation
import app.network.NetworkHelper
import app.paging.Paginated
import app.feed.SessionManager.currentUser
import app.ui.visible
import com.rallabex.android.R
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.rallabex.android.scenes.social.user.FollowersFollowingsFragment
import com.rallabex.android.views.SimpleEmptyPageView
import org.json.JSONObject

class FollowListFragment(
    val username: String,
    val userId: String,
    val followType: FollowRelation

) : BaseFragment(), Paginated {
    /**
     * Holds the user rows; footerAdapter is a separate adapter placed after it and is what
     * getItemAdapter returns.
     */
    lateinit var itemAdapter: ScrollableItemAdapter
    lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
    var pagination: EndlessScrollListener? = null
    lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Default refresh callback re-runs setupTopBar with the username and all four flags false;
     * assigning refreshCallback replaces it.
     */
    private var reloadAction: Function0<Unit> = object : Function0<Unit> {
        override fun invoke() {
            setupTopBar(username, false, false, false, false)
        }

    }
    /**
     * Returned as is by isBackEnabled.
     */
    var refreshEnabled2 = true
    var pagingState: Query = Query()

    companion object {
        // Set in onStart and onViewCreated; onDestroyView clears it only when it still points to
        // the fragment being destroyed, so an older fragment's teardown never wipes a newer
        // instance.
        var currentInstance: FollowListFragment? = null

        @JvmStatic
        fun handleItems(fragment: FollowListFragment, total: Int?, list: List<User>?) {
            // Checked before the query fields are updated below; on the first page old rows are
            // replaced, on later pages new rows are appended.
            val firstPage = fragment.pagingState.isFirstPage()
            if (firstPage) {
                fragment.itemAdapter.clear()
            }
            fragment.footerAdapter.clear()
            val followersFollowingsFragment = FollowersFollowingsFragment.currentInstance
            // Stops the parent screen's swipe refresh spinner, if that screen and its view exist.
            followersFollowingsFragment?.view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.setRefreshing(false)
            val query = fragment.pagingState
            query.total = total
            // Marking the total as known and loading as finished lets the paginator ask for the
            // next page.
            query.hasTotal = true
            query.loading = false
            if (list == null) {
                // With a null list and at most two rows, the list is cleared and reloaded through
                // loadItems, whose callback restarts from the first page; with three or more rows
                // the shown rows are kept.
                if (fragment.itemAdapter.adapterItemCount <= 2) {
                    fragment.itemAdapter.clear()
                    fragment.loadItems(fragment.itemAdapter, object : Function0<Unit> {
                        override fun invoke() {
                            fragment.refresh()
                        }

                    })
                }
            } else {
                // Positions restart at 0 for each page, so a second page of 20 users also gets
                // positions 0 to 19.
                fragment.itemAdapter.add(list.mapIndexed { position, user -> SmallUserItem(user, null, position) })
                fragment.fastAdapter.notifyAdapterDataSetChanged()
                // The empty page shows only when the reported total is exactly 0; a null total
                // hides it.
                fragment.view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.visible(total == 0)
            }
        }

    }

    /**
     * Clears rows, resets the query to its first page, then onContentReady sees an empty adapter
     * and triggers a fresh onPaginationReset.
     */
    private fun refresh() {
        itemAdapter.clear()
        fastAdapter.notifyAdapterDataSetChanged()
        pagingState.reset()
        onContentReady()
    }

    override fun setupViews(){

    }

    override fun getMenuResId(): Int? {
        return R.menu.action_bar_no_menu
    }

    /**
     * Reads and writes reloadAction, so callers can swap the refresh behaviour.
     */
    override var refreshCallback: () -> Unit
        get() = reloadAction
        set(value) { reloadAction = value }

    override fun isBackEnabled() : Boolean {
        return refreshEnabled2
    }

    /**
     * Only fills the empty page texts: followers changes just the description by whether this is
     * the signed-in user, while following changes both title and description.
     */
    override fun setupToolbar() {
        // A missing session user makes this false, so the texts for another user's list are used.
        val isCurrentUser = userId == currentUser()?.id
        if (followType == FollowRelation.FOLLOWERS) {
            view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageTitleTextView)?.setText(UiUtils.getStringRes(R.string.cap_followers))
            view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.setText(if(isCurrentUser) UiUtils.getStringRes(R.string.youll_see_all_people_who_follow_you_here) else UiUtils.getStringRes(R.string.when_user_has_followers_youll_see_them_here))
        }else{
            if(isCurrentUser) {
                view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageTitleTextView)?.setText(UiUtils.getStringRes(R.string.people_you_follow))
                view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.setText(UiUtils.getStringRes(R.string.when_you_follow_people_youll_see_them_here))
            }else{
                view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageTitleTextView)?.setText(UiUtils.getStringRes(R.string.cap_followings))
                view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.findViewById<TextView>(R.id.emptyPageDescriptionTextView)?.setText(UiUtils.getStringRes(R.string.when_this_users_starts_following_people_youll_see_them_here))
            }
        }
    }


    override fun setListener(listener: EndlessScrollListener?) {
        pagination = listener
    }

    override fun getRecyclerView() : RecyclerView? {
        return view?.findViewById(R.id.recyclerView)
    }

    /**
     * Existing rows just hide the empty page; an empty adapter starts a load instead.
     */
    override fun onContentReady() {
        if (itemAdapter.adapterItems.isNotEmpty()) {
            view?.findViewById<SimpleEmptyPageView>(R.id.emptyPageView)?.visible(false)
        } else {
            this.onPaginationReset()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Initialize adapters only once
        if (!this::fastAdapter.isInitialized) {
            itemAdapter = ScrollableItemAdapter()
            fastAdapter = ItemFactory.createItem(this.itemAdapter, "adapter", 0, itemAdapter)
            footerAdapter = ListFactory.createList("<set-?>")
            attachPaginator(itemAdapter)
            // Index 1 puts the footer adapter after the user rows in the combined adapter.
            fastAdapter.addAdapter(1, footerAdapter)
        }

        // Inflate the layout
        return inflater.inflate(R.layout.fragment_users, container, false)
    }

    override fun onPaginationReset() {
        // When loadNextPage returns false no request is sent.
        if (!loadNextPage()) {
            return
        }
        when (this.followType) {
            // The URL is baseUrl, "/", the user id, "/followers" and the text form of pagingState;
            // for user id 42 it begins with baseUrl followed by "/42/followers".
            FollowRelation.FOLLOWERS -> NetworkHelper.enqueueAuthenticated(0, UsersApi.baseUrl + "/" + this.userId + "/followers" + this.pagingState, JSONObject(), cacheResponse = true, callback = UserPageParser(object : Function2<Int?, List<User>?, Unit> {
                override fun invoke(p1: Int?, p2: List<User>?) {
                    handleItems(this@FollowListFragment, p1, p2)
                }

            }))
            // Following uses AccountPageParser instead of UserPageParser; any other relation value
            // sends nothing.
            FollowRelation.FOLLOWING -> NetworkHelper.enqueueAuthenticated(0, UsersApi.baseUrl + "/" + this.userId + "/following" + this.pagingState, JSONObject(), cacheResponse = true, callback = AccountPageParser(object : Function2<Int?, List<User>?, Unit> {
                override fun invoke(p1: Int?, p2: List<User>?) {
                    handleItems(this@FollowListFragment, p1, p2)
                }

            }))
            else -> {}
        }
    }

    override fun onPaginationStart() {
        refreshPaginator()
    }

    override fun getQuery() : Query {
        return pagingState
    }

    override fun getPaginator() : EndlessScrollListener? {
        return pagination
    }

    override fun onStart() {
        super.onStart()
        currentInstance = this
    }

    override fun onPaginationEnd() {
        // Reaching the end of the list schedules a pagination reset.
        scheduleReset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is looked up again on each line; a null item animator turns off row change
        // animations.
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setLayoutManager(LinearLayoutManager(requireContext()))
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setAdapter(fastAdapter)
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setHasFixedSize(true)
        this.view?.findViewById<RecyclerView?>(R.id.recyclerView)?.setItemAnimator(null)
        // Kept hidden until a response reports a total of 0.
        this.view?.findViewById<SimpleEmptyPageView?>(R.id.emptyPageView)?.visible(false)
        currentInstance = this

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (currentInstance === this) currentInstance = null
    }

    override fun getItemAdapter() = footerAdapter

    /**
     * Delegates directly to the base class refreshItems with the same arguments.
     */
    override fun loadItems(items: ItemAdapter<IItem<out RecyclerView.ViewHolder>>, callback: Function0<Unit>, refresh: Boolean) {
        refreshItems(items, callback, refresh)
    }
}
