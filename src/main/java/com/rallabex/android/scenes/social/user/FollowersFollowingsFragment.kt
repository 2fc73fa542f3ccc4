/*
 * Shows one user's follow lists as tabs in a ViewPager, starting on the tab given in the
 * arguments. onActivityCreated reads user_id, user_name and tab_index, then refreshPager builds a
 * FollowPagerAdapter for that user and links the pager to the TabLayout. Pulling to refresh
 * rebuilds the whole pager. A static currentInstance points at the live fragment between view
 * creation and view destruction. Through Paginated, the end of paging is passed on to the list
 * registered in FollowListFragment.currentInstance.
 */
package com.rallabex.android.scenes.social.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.rallabex.android.R
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.library.Query
import app.paging.Paginated
import com.mikepenz.fastadapter.IItem as ListItem
import app.social.users.FollowListFragment
import app.social.users.FollowPagerAdapter
import app.social.users.TabPositionListener

class FollowersFollowingsFragment : BaseFragment(), Paginated
{
    private lateinit var userId:String
    private lateinit var userName:String
    // The tab shown first, taken from tab_index. refreshPager selects it every time it rebuilds
    // the pager.
    var tabIndex2 = 0

    private var listState: EndlessScrollListener? = null
    // refreshCallback below is initialised from this value during construction, so it keeps this
    // lambda even if retryAction is reassigned later.
    private var retryAction:()->Unit = { setupTopBar(animated = false) }
    private var pagingParams:Query = Query()
    private var footerAdapter: ItemAdapter<ListItem<out RecyclerView.ViewHolder>> = ItemAdapter()

    companion object
    {
        // Set in both onViewCreated and onStart. It is cleared in onDestroyView only while it
        // still points at this fragment, so destroying an older instance does not clear a newer
        // one that has taken over.
        var currentInstance:FollowersFollowingsFragment? = null
    }

    override fun setupViews()
    {
        val swipeLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)!!
        // A swipe rebuilds the adapter and its child pages, not only the visible list.
        setupSwipeRefresh(swipeLayout, { refreshPager() })

        val tabLayout = view?.findViewById<TabLayout>(R.id.tabs)!!
        val tabChangeListener = TabPositionListener(this)
        tabLayout.addOnTabSelectedListener(tabChangeListener)
    }

    override fun getMenuResId() = R.menu.action_bar_no_menu
    override var refreshCallback: () -> Unit = retryAction
    override fun setListener(listener: EndlessScrollListener?){ this.listState = listener }
    override fun getItemAdapter() = footerAdapter
    override fun getRecyclerView() = view?.findViewById<RecyclerView>(R.id.recyclerView)

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments fall back to an empty id and name and to the first tab.
        userId = arguments?.getString("user_id") ?: ""
        userName = arguments?.getString("user_name") ?: ""
        tabIndex2 = arguments?.getInt("tab_index") ?: 0

        title = userName
        // BaseFragment.onViewCreated has already run setupViews, so its TabPositionListener hears
        // the tab that refreshPager selects.
        refreshPager()
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState:Bundle?) = inflater.inflate(R.layout.fragment_followers_following, container, false)

    fun refreshPager()
    {
        // A swipe can still fire after the fragment loses its context. The adapter needs that
        // context, so the call does nothing then.
        if(context == null)
            return

        val viewPagerAdapter = FollowPagerAdapter(childFragmentManager, context!!, userId, userName)
        view?.findViewById<ViewPager>(R.id.viewPager)!!.adapter = viewPagerAdapter
        // setupViews already ran from onViewCreated: its listener hears the tab that
        // setupWithViewPager selects, which is the pager's current one, so that starts on tab_index.
        view?.findViewById<ViewPager>(R.id.viewPager)!!.currentItem = tabIndex2
        view?.findViewById<TabLayout>(R.id.tabs)!!.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPager))
        // With tab_index 5 and two tabs, ViewPager clamps currentItem to 1 and getTabAt(5) returns
        // null, so the explicit select is skipped.
        view?.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(tabIndex2)?.select()
    }

    override fun onStart()
    {
        super.onStart()
        currentInstance = this
    }

    override fun onPaginationReset(){}
    override fun onPaginationStart(){ refreshPaginator() }
    // If no follow list is registered in FollowListFragment.currentInstance, nothing is reset.
    override fun onPaginationEnd() { FollowListFragment.currentInstance?.let { it.scheduleReset() } }

    override fun getPaginator() = listState
    override fun getQuery() = pagingParams
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        currentInstance = this
    }
    override fun onDestroyView()
    {
        super.onDestroyView()
        if(currentInstance == this)
            currentInstance = null
    }
    override fun loadItems(itemsAdapter: ItemAdapter<ListItem<out RecyclerView.ViewHolder>>, params: () -> Unit, isRefresh:Boolean) { refreshItems(itemsAdapter, params, isRefresh) }
    override fun onContentReady(){}
}
