/*
 * Shows one user's created playlists and liked playlists in two RecyclerViews, each driven by a
 * FastAdapter with a second footer ItemAdapter that holds loading rows. Each list keeps its own
 * Query (createdState, likedState) for paging, total and loading flag. Requests go through
 * UsersApi, using the "my" endpoints when userId is "me", and the callbacks fill the adapters and
 * toggle header visibility. Loading starts in onContentReady and restarts from swipe-to-refresh,
 * from onResume when needsRefresh is set, or from the empty-state retry; each restart resets both
 * states and reloads both lists. The adapters are built in onCreateView and attached to the views
 * in onViewCreated.
 */
package com.rallabex.android.scenes.listen.playlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.api.UsersApi
import com.rallabex.android.R
import com.rallabex.android.views.SimpleOptionView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.ui.setVisible
import app.feed.SessionManager
import app.feed.UiUtils
import app.playlist.items.MediumPlaylistItem
import app.library.PlaylistItem
import app.library.Query
import app.listeners.DispatchClickListener
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.paging.Paginated
import app.feed.states.LoadingIndicatorItem

class PlaylistsFragment : BaseFragment(), Paginated, AdapterView.OnItemSelectedListener {
    private lateinit var itemAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var fastAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>

    /**
     * Held for the Paginated interface; this class only stores and returns it.
     */
    private var pagination: EndlessScrollListener? = null
    override fun getPaginator() = pagination
    override fun setListener(listener: EndlessScrollListener?) {
        pagination = listener
    }

    /**
     * The liked list has its own adapter pair, so paging and clearing one list never touch the
     * other list's rows.
     */
    private lateinit var itemLikedAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var fastLikedAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>

    private lateinit var footerAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
    private lateinit var footerLikedAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>

    // Estado para as playlists criadas
    private var createdState = Query(77777)

    // Estado para as playlists curtidas
    private var likedState = Query(77777)

    private lateinit var userId: String
    private var isOwnProfile: Boolean = false

    @JvmField
    var needsRefresh = false

    /**
     * A missing "user_id" argument falls back to "me", so the endpoints for the signed-in user are
     * used.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        userId = arguments?.getString("user_id") ?: "me" // ID passado ou "me" para o próprio usuário

        // With no signed-in user, the id is compared with "" instead, so only an explicit "me"
        // counts as the own profile.
        isOwnProfile = userId == "me" || userId == (SessionManager.buildSignedInUser()?.id ?: "")
        view?.findViewById<LinearLayout>(R.id.topBarContainer)?.setVisible(this.isOwnProfile)
        view?.findViewById<View>(R.id.separator)?.setVisible(this.isOwnProfile)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = UiUtils.getString(R.string.cap_playlists)
    }

    /**
     * BaseFragment is given the created list's footer adapter, not the adapter holding the
     * playlist rows.
     */
    override fun getItemAdapter(): ItemAdapter<IItem<out RecyclerView.ViewHolder>> = footerAdapter

    /**
     * Only a list whose total is still empty is requested, so returning to a filled screen does
     * not reload it.
     */
    override fun onContentReady() {
        // Carrega a primeira página quando a tela inicia
        if (createdState.isTotalEmpty()) onPaginationReset()
        if (likedState.isTotalEmpty()) loadLikedPlaylists()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The adapters are built only once, so a recreated view reattaches the same instances and
        // the rows already loaded are kept.
        if (!::fastAdapter.isInitialized) {
            itemAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(itemAdapter)

            itemLikedAdapter = ItemAdapter()
            fastLikedAdapter = FastAdapter.with(itemLikedAdapter)

            // Index 1 places each footer after its list's items inside the same FastAdapter, so
            // loading rows appear at the bottom.
            footerAdapter = ItemAdapter()
            // Adiciona o footerAdapter depois dos itens da lista de criadas
            fastAdapter.addAdapter(1, footerAdapter)

            footerLikedAdapter = ItemAdapter()
            // Adiciona o footerLikedAdapter depois dos itens da lista de curtidas
            fastLikedAdapter.addAdapter(1, footerLikedAdapter)
        }

        return inflater.inflate(R.layout.fragment_playlists, container, false)
    }

    /**
     * Esconde/mostra o cabeçalho e o botão de criar com base na existência de itens.
     */
    private fun updateCreatedVisibility(isEmpty: Boolean) {
        view?.findViewById<LinearLayout>(R.id.topBarContainer)?.setVisible(!isEmpty && isOwnProfile)
        view?.findViewById<View>(R.id.separator)?.setVisible(!isEmpty && isOwnProfile)
        view?.findViewById<View>(R.id.createdPlaylistsButton)?.setVisible(!isEmpty)
        view?.findViewById<AppCompatTextView>(R.id.createdPlaylistsTextView)?.setVisible(!isEmpty)
    }

    /**
     * true shows mainContainer and hides loadingIndicator; false shows the indicator and hides the
     * container.
     */
    private fun setLoadingState(isLoading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.loadingIndicator)?.setVisible(!isLoading)
        view?.findViewById<ConstraintLayout>(R.id.mainContainer)?.setVisible(isLoading)
    }

    override fun setupViews() {
        view?.findViewById<SimpleOptionView>(R.id.createPlaylistButton)?.setOnClickListener(DispatchClickListener(this)) // <- Pass the fragment instance

        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.playlistsFragment)
        // A pull resets both Query states before the reload, so each list starts again from its
        // first page.
        setupSwipeRefresh(swipeRefreshLayout) {
            createdState.reset()
            likedState.reset()
            onPaginationReset()
            loadLikedPlaylists()
        }
    }

    override fun getRecyclerView(): RecyclerView? = view?.findViewById(R.id.createdPlaylistsRecyclerView)

    override fun onResume() {
        super.onResume()
        // The flag is cleared after the reload starts, so the next resume does not trigger another
        // one.
        if (needsRefresh) {
            createdState.reset()
            likedState.reset()
            onPaginationReset()
            loadLikedPlaylists()
            needsRefresh = false
        }

        // Sem itens exibidos e sem um total zero confirmado: ainda aguardando a carga
        val isWaitingForItems = (itemAdapter.adapterItemCount + itemLikedAdapter.adapterItemCount) <= 0 && createdState.total != 0
        setLoadingState(!isWaitingForItems)
    }

    private fun onCreatedPlaylistsLoaded(playlistsCount: Int?, playlists: List<PlaylistItem>?) {
        setLoadingState(true)

        // Rows are cleared only for a first page; later pages are appended. The footer is always
        // cleared, which removes any loading row.
        if (createdState.isFirstPage()) itemAdapter.clear()
        footerAdapter.clear()

        createdState.total = playlistsCount
        createdState.hasTotal = true
        createdState.loading = false

        // Esconde o indicador de loading (Swipe Refresh)
        view?.findViewById<SwipeRefreshLayout>(R.id.playlistsFragment)?.isRefreshing = false

        // Only a null list counts as empty. An empty, non-null list still goes through the add
        // path.
        val isEmpty = playlists == null
        updateCreatedVisibility(isEmpty)
        if (isEmpty) {
            // Falls back to loadItems only while at most 2 rows are present. Its lambda repeats
            // the full reset and reload of both lists.
            if (itemAdapter.adapterItemCount <= 2) {
                itemAdapter.clear()
                loadItems(itemAdapter, {
                    createdState.reset()
                    likedState.reset()
                    onPaginationReset()
                    loadLikedPlaylists()
                }, true)
            }
            return
        }
        itemAdapter.add(playlists!!.map { MediumPlaylistItem(it) })

        updateLikedVisibility()
    }


    /**
     * Calculates and updates the visibility of the liked playlists' container
     * based on whether the adapter has any items.
     */
    private fun updateLikedVisibility() {

        // Visibility follows the adapter's contents, not likedState.total.
        val hasItems = itemLikedAdapter.adapterItems.isNotEmpty()

        view?.findViewById<ConstraintLayout>(R.id.likedPlaylistsContainer)?.setVisible(hasItems)

        view?.findViewById<View>(R.id.separator2)?.setVisible(hasItems)
    }


    private fun onLikedPlaylistsLoaded(playlistsCount: Int?, playlists: List<PlaylistItem>?) {

        // setNewList below replaces the adapter's contents with the response's items.
        if (likedState.isFirstPage()) itemLikedAdapter.clear()
        footerLikedAdapter.clear()
        likedState.total = playlistsCount
        likedState.hasTotal = true
        likedState.loading = false
        view?.findViewById<SwipeRefreshLayout>(R.id.playlistsFragment)?.isRefreshing = false

        // A null response leaves the current rows and container visibility as they were.
        if (playlists != null) {
            itemLikedAdapter.setNewList(playlists.map { MediumPlaylistItem(it) })
            updateLikedVisibility()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Run before any data arrives, so the liked container starts hidden while its adapter is
        // empty.
        updateLikedVisibility()

        requireView().findViewById<RecyclerView>(R.id.createdPlaylistsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PlaylistsFragment.context)
            adapter = fastAdapter
            // Nested scrolling is turned off on both lists.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }
        requireView().findViewById<RecyclerView>(R.id.likedPlaylistsRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PlaylistsFragment.context)
            adapter = fastLikedAdapter
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }
    }

    private fun loadLikedPlaylists() {
        // canLoadMore gates the request. likedState.loading is set to true before the call and
        // cleared in onLikedPlaylistsLoaded.
        if (!likedState.canLoadMore()) return

        likedState.loading = true
        footerLikedAdapter.clear()
        // The spinner row is removed again by footerLikedAdapter.clear() in
        // onLikedPlaylistsLoaded.
        footerLikedAdapter.add(LoadingIndicatorItem())
        fastLikedAdapter.notifyAdapterDataSetChanged()

        if (userId == "me") {
            UsersApi.getMyLikedPlaylists(likedState) { playlistCount, playlists ->
                onLikedPlaylistsLoaded(playlistCount, playlists)
            }
        } else {
            UsersApi.getLikedPlaylists(userId, likedState) { playlistsCount, playlists ->
                onLikedPlaylistsLoaded(playlistsCount, playlists)
            }
        }
    }

    override fun onPaginationReset() {
        // Continues only if loadNextPage() returns true or the created total is still empty, so
        // the first load always goes out.
        if (!loadNextPage() && !createdState.isTotalEmpty()) return

        // Offline with nothing loaded, the header is hidden, but the request is still sent.
        if (createdState.isTotalEmpty() && !UiUtils.isNetworkConnected()) {
            updateCreatedVisibility(true)
        }

        if (userId == "me") {
            UsersApi.getMyCreatedPlaylists(createdState) { playlistsCount, playlists ->
                onCreatedPlaylistsLoaded(playlistsCount, playlists)
            }
        } else {
            UsersApi.getCreatedPlaylists(userId, createdState) { playlistsCount, playlists ->
                onCreatedPlaylistsLoaded(playlistsCount, playlists)
            }
        }
    }

    // Métodos do OnItemSelectedListener não são usados, mas precisam ser implementados
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    override fun onNothingSelected(parent: AdapterView<*>?) {}

    /**
     * Only the created list's state is exposed; the liked list pages on its own through
     * likedState.
     */
    override fun getQuery(): Query = createdState

    companion object {
        const val DEFAULT_CODE = 0
    }
}
