/*
 * Drives the search screen while the user types. Each change to the toolbar's text field swaps the
 * menu and fetches live suggestions, while the home area lists recent searches. Suggestions come
 * from a POST to SearchApi's /suggestions URL and go to SearchSuggestionHandler. Recent searches
 * come from a GET to /history and go to RecentSearchesHandler; NetworkHelper queues both requests
 * with this fragment behind the handler. onCreateView makes the adapters once and onViewCreated
 * binds them to their RecyclerViews, so both must run before text changes or onContentReady.
 */
package com.rallabex.android.scenes.listen.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.HistoryListCallback
import app.api.SearchApi
import app.api.SearchEpisodesCallbackMapper
import app.api.UrlBuilder
import app.login.BaseFragment
import app.login.EndlessScrollListener
import search.callbacks.RecentSearchesHandler
import search.callbacks.SearchSuggestionHandler
import com.android.volley.Request
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.feed.UiUtils.runDelayed as delay
import app.ui.ViewUtils
import app.subscription.ui.InputWindowUtils
import kotlinx.android.synthetic.main.fragment_search_autocomplete.*
import scroll.ScrollChangeListener
import android.util.Log
import app.library.CategoryItem
import app.library.Query
import app.network.NetworkHelper
import org.json.JSONObject
import app.paging.Paginated
import app.search.SuggestionAdapter
import java.util.Locale

class SearchAutocompleteFragment: BaseFragment(), Paginated {

    lateinit var suggestionAdapter: ItemAdapter<SuggestionAdapter>
    private lateinit var fastSuggestionAdapter: FastAdapter<SuggestionAdapter>
    lateinit var recentSearchAdapter: ItemAdapter<SuggestionAdapter>
    lateinit var fastRecentSearchAdapter: FastAdapter<SuggestionAdapter>
    /**
     * This must stay above refreshCallback, because property initializers run in declaration order
     * and refreshCallback copies this lambda when it is set.
     */
    private var onSearchClick: () -> Unit = { setupTopBar(isSearch = true) }
    /**
     * This is the menu before any typing; the text watcher switches it to the clear or mic menu.
     */
    private var searchMenuId: Int = R.menu.action_bar_no_menu
    private var listener: EndlessScrollListener? = null
    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    /**
     * Only the recent-search history request uses this query, asking for 20 entries.
     */
    private var searchParams: Query = Query(limit = 20)
    var recentSearches: List<CategoryItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The adapters are built once per fragment instance, so a re-created view keeps the
        // suggestion and history items already loaded.
        if (!::recentSearchAdapter.isInitialized) {
            suggestionAdapter = ItemAdapter()
            fastSuggestionAdapter = FastAdapter.with(suggestionAdapter)
            recentSearchAdapter = ItemAdapter()
            fastRecentSearchAdapter = FastAdapter.with(recentSearchAdapter)
            footerAdapter = ItemAdapter()
        }
        return inflater.inflate(R.layout.fragment_search_autocomplete, container, false)
    }

    override fun setupViews() {
        toolbar.findViewById<EditText?>(R.id.editText)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Changes are ignored while the fragment is detached or another fragment is
                // current.
                if (isAdded && s != null && currentFragment == this@SearchAutocompleteFragment) {
                    // Blank text such as "  " counts as no content: the mic menu shows,
                    // suggestions hide and the home area appears. Because that query is not empty,
                    // a suggestion request is still sent.
                    val hasContent = !s.isBlank()
                    if (hasContent) {
                        // searchText keeps the last non-blank input, so clearing the field does
                        // not reset it.
                        searchText = s.toString()
                    }
                    searchMenuId = if (hasContent) R.menu.action_bar_clear_menu else R.menu.action_bar_mic_menu
                    // The options menu is rebuilt so the new searchMenuId takes effect at once.
                    optionsMenu?.let { menu -> menuInflater?.let { inflater -> onCreateOptionsMenu(menu, inflater) } }
                    val query = s.toString()
                    if (query.isEmpty()) {
                        suggestionAdapter.clear();
                    } else {
                        val queue = RallabexApplication.getInstance().preferences.requestQueue;
                        // cancel suggestion requests that are still running
                        queue.cancelAll { request -> request.url.contains("/search/suggestions") }
                        // Since the older requests were cancelled, only the answer for the current
                        // text reaches SearchSuggestionHandler.
                        val queryObj = Query(search = query)
                        getSuggestions(queryObj, SearchSuggestionHandler(this@SearchAutocompleteFragment))
                    }
                    suggestionRecyclerView?.let { ViewUtils.setDisplayed(it, hasContent) }
                    searchHomeContainer?.let { ViewUtils.setDisplayed(it, !hasContent) }
                }
            }
        })
        scrollView?.setOnScrollChangeListener(ScrollChangeListener)
    }

    override fun getMenuResId(): Int? = searchMenuId

    override var refreshCallback: () -> Unit = onSearchClick

    override fun setListener(listener: EndlessScrollListener?) {
        this.listener = listener
    }

    override fun getRecyclerView(): RecyclerView? = recyclerView

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing search_query argument leaves the field empty.
        searchText = arguments?.getString("search_query") ?: ""
        toolbar.findViewById<EditText?>(R.id.editText)?.setText(searchText)
        // Focus and the keyboard are requested now, and again 100 ms later through the delayed
        // call.
        focusSearchField()
        delay(100) {
            focusSearchField()
        }
    }

    private fun getSuggestions(queryObj: Query, handler: SearchSuggestionHandler) {
        // queryObj goes to UrlBuilder for the URL, and the JSON body carries only the device
        // language, such as "en" for an English locale.
        val url = UrlBuilder.build(StringBuilder(), SearchApi.baseUrl, "/suggestions", queryObj)
        Log.d("Search", url)
        val body = JSONObject()
        body.put("languageCode", Locale.getDefault().language)
        // Responses are cached and pass through SearchEpisodesCallbackMapper before reaching the
        // handler.
        NetworkHelper.enqueueAuthenticated(Request.Method.POST, url, body, cacheResponse = true, callback = SearchEpisodesCallbackMapper(handler))
    }

    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        suggestionRecyclerView?.layoutManager = LinearLayoutManager(context)
        suggestionRecyclerView?.isNestedScrollingEnabled = false
        suggestionRecyclerView?.adapter = fastSuggestionAdapter
        suggestionRecyclerView?.setHasFixedSize(true)

        recentSearchesRecyclerView?.layoutManager = LinearLayoutManager(context)
        recentSearchesRecyclerView?.isNestedScrollingEnabled = false
        recentSearchesRecyclerView?.adapter = fastRecentSearchAdapter
        recentSearchesRecyclerView?.setHasFixedSize(true)

        // The recent-searches list starts hidden here.
        recentSearchesRecyclerView?.let { ViewUtils.setDisplayed(it, false) }
    }

    fun focusSearchField() {
        toolbar.findViewById<EditText?>(R.id.editText)?.requestFocus();
        // The cursor goes after the last character, or to 0 when the field or its text is missing.
        toolbar.findViewById<EditText?>(R.id.editText)?.setSelection(
            toolbar.findViewById<EditText?>(R.id.editText)?.text?.length ?: 0
        )
        // The keyboard is shown through MainActivity's static mainActivity, not through this
        // fragment's own activity.
        InputWindowUtils.showKeyboard(MainActivity.mainActivity)
    }

    override fun onResume() {
        super.onResume()
        // Any inherited pendingAction is cleared each time the screen resumes.
        pendingAction = null
    }

    override fun onPaginationReset() {
        loadNextPage()
    }

    override fun getQuery(): Query = searchParams

    override fun getPaginator() = listener

    override fun onContentReady() {
        // History is fetched only while the recent list is empty, so returning to the screen does
        // not reload it.
        if (recentSearchAdapter.adapterItems.isEmpty()) getRecentSearches(searchParams, RecentSearchesHandler(this))
    }

    private fun getRecentSearches(queryObj: Query, handler: RecentSearchesHandler) {
        val url = UrlBuilder.build(StringBuilder(), SearchApi.baseUrl, "/history", queryObj)
        Log.d("Search", url)
        // The GET carries an empty JSON body, and HistoryListCallback wraps RecentSearchesHandler
        // for the answer.
        NetworkHelper.enqueueAuthenticated(Request.Method.GET, url, JSONObject(), cacheResponse = true, callback = HistoryListCallback(handler))
    }
}
