package com.rallabex.android.scenes.listen.episode

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.adapters.ItemAdapter
import app.actions.PlaylistEpisodeAdapter
import com.mikepenz.fastadapter.FastAdapter
import app.api.EpisodeApi
import app.api.PlaylistApi
import app.api.PodcastApi
import app.api.UsersApi
import app.clicks.EpisodeControlHeaderItem
import app.clicks.NavigationClickListener
import app.feed.UiUtils
import app.feed.states.LoadingIndicatorItem
import app.feed.states.RetryItem
import app.library.Episode
import app.library.Playlist
import app.library.Query
import app.listen.episode.EmptyAction
import app.listen.episode.EpisodeDismissListener
import app.listen.episode.EpisodeItemUpdateHandler
import app.listen.episode.EpisodeMenuListener
import app.listen.episode.EpisodeRetryListener
import app.listen.episode.EpisodeScrollListener
import app.listen.episode.HandleItemsFunction
import app.listen.episode.RetrieveUpNextReference
import app.login.BaseFragment
import app.login.EndlessScrollListener
import app.model.enums.LibrarySection
import app.model.enums.PlaybackSpeed
import app.model.enums.ScreenRoute
import app.model.enums.SleepTimerOption
import app.model.user.UserBase
import app.util.MediaSourceFactory
import app.ui.setVisible
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.mikepenz.fastadapter.IItem
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.player.AudioPlayerService
import com.rallabex.android.scenes.tabpages.MainActivity
import com.rallabex.android.views.RetryView
import com.sothree.slidinguppanel.ScrollableViewHelper
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import app.prefs.ListSorter
import app.feed.SessionManager

/**
 * The player panel declared in activity_main: the mini player while collapsed; expanded, the
 * artwork, the full controls, the episode header and the up-next list of the playing context.
 * The player itself lives in AudioPlayerService and exists only once that service has started.
 */
class EpisodeFragment : BaseFragment() {

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /** What was last asked for: the episode id and the playlist it was opened from. */
    class PlayerState {
        var episodeId: String? = null
        var playlist: Playlist? = null
    }

    val viewModel = PlayerState()

    var currentEpisode: Episode = Episode.empty()
    var currentEpisodeId: String = ""
    /** The loaded episode details; null while loading or after visualClear. */
    @JvmField var episodeData: Episode? = null
    lateinit var lastEpisodeViewedFromType: ScreenRoute
    val isLastEpisodeViewedFromTypeInitialized: Boolean
        get() = this::lastEpisodeViewedFromType.isInitialized
    lateinit var currentEpisodeViewedFromType: ScreenRoute

    var hasPendingRefresh = false
    var isEpisodeLoading = false
    /** Set by the opener: the next episode keeps the player's play or pause state. */
    var isPlaybackRestoring = false
    var isPlayingContextExpanded = false

    var mediaSource: MediaSource? = null
    var playingContextMediaSource: ConcatenatingMediaSource? = null
    private var preparedSource: MediaSource? = null
    private var startWindow = 0
    private var startPositionMs = 0L
    internal var startWhenPrepared = false

    /** The query of the page being loaded for the up-next list. */
    var playbackStatus: Query = Query()
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField var countDownTimer: CountDownTimer? = null
    @JvmField var playbackSpeedType: PlaybackSpeed = PlaybackSpeed._1
    @JvmField var sleepTimerType: SleepTimerOption = SleepTimerOption.off

    private val headerAdapter = ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
    private val fastHeaderAdapter = FastAdapter.with(headerAdapter)
    /** Up-next rows; fastPlayingContextEpisodeAdapter holds the loading row below them. */
    val itemPlayingContextEpisodeAdapter = ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
    val fastPlayingContextEpisodeAdapter = ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
    private val fastPlayingContextAdapter = FastAdapter.with(itemPlayingContextEpisodeAdapter).apply {
        addAdapter(1, fastPlayingContextEpisodeAdapter)
    }
    val endlessScrollListener: EndlessScrollListener = object : EndlessScrollListener(fastPlayingContextEpisodeAdapter) {
        override fun onLoadMore(page: Int) {
            currentEpisode.playlist?.query?.advancePage()
            retrieveUpNextEpisodes()
        }
    }

    /** Up-next pages and episode loads of an earlier request are dropped when they arrive. */
    private var upNextRequest = 0
    private var episodeRequestId = 0

    /** The panel drags closed only when the details are scrolled to the top. */
    val nestedScrollableViewHelper = object : ScrollableViewHelper() {
        override fun getScrollableViewScrollPosition(scrollableView: View?, isSlidingUp: Boolean): Int {
            if (scrollableView !is NestedScrollView) return super.getScrollableViewScrollPosition(scrollableView, isSlidingUp)
            return if (isSlidingUp) scrollableView.scrollY
            else scrollableView.getChildAt(0).bottom - (scrollableView.height + scrollableView.scrollY)
        }
    }

    /** Follows the service's player: episode changes, play state and errors. */
    val episodeRequest = object : Player.Listener {
        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            onEpisodeChanged()
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            refreshViews()
        }

        override fun onPlaybackStateChanged(state: Int) {
            refreshViews()
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            val context = context ?: return
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("INTENT_ACTION_SEND_MESSAGE").putExtra("message", error.message))
        }
    }

    val player: SimpleExoPlayer?
        get() = AudioPlayerService.instance?.playerOrNull()
    val playerRoot: View?
        get() = view
    val playbackHolder: EpisodeControlHeaderItem.EpisodeControlHeaderHolder?
        get() = EpisodeControlHeaderItem.holderRef?.get()

    fun player() = player
    fun currentPlayer() = player
    fun currentEpisode() = currentEpisode
    fun currentEpisodeId() = currentEpisode.id
    fun getPlayingEpisodeId() = currentEpisode.id
    fun getEpisode(): Episode = episodeData ?: currentEpisode
    fun playingQueue(): List<Episode> =
        itemPlayingContextEpisodeAdapter.adapterItems.mapNotNull { (it as? PlaylistEpisodeAdapter)?.episode }

    // The panel leaves the toolbar and its menu to the tab fragments.
    override var refreshCallback: () -> Unit = EmptyAction.instance

    override fun getMenuResId(): Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_episode, container, false)

    override fun setupViews() {
        val root = view ?: return
        root.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.setOnClickListener(NavigationClickListener.MINI_PLAYER)
        root.findViewById<View>(R.id.collapseButton)?.setOnClickListener(EpisodeRetryListener(this, 1))
        root.findViewById<View>(R.id.moreButton)?.setOnClickListener(EpisodeMenuListener(this, 1))
        root.findViewById<View>(R.id.topBarTitleTextView)?.setOnClickListener(EpisodeMenuListener(this, 0))
        root.findViewById<View>(R.id.closeBannerButton)?.setOnClickListener(EpisodeDismissListener(this, 0))
        root.findViewById<View>(R.id.playingContextContainer)?.setOnClickListener { togglePlayingContext() }
        val prefs = ListSorter.getInstance()
        root.findViewById<View>(R.id.bannerContainer)?.setVisible(prefs.prefs.getBoolean(prefs.showBannerKey, true))

        root.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            itemAnimator = null
            adapter = fastHeaderAdapter
            // The header holder binds no episode itself, so each newly attached one gets it here.
            addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
                override fun onChildViewAttachedToWindow(view: View) = bindHeader()
                override fun onChildViewDetachedFromWindow(view: View) {}
            })
        }
        root.findViewById<RecyclerView>(R.id.playingContextRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = fastPlayingContextAdapter
            addOnScrollListener(endlessScrollListener)
        }
        val scrollView = root.findViewById<NestedScrollView>(R.id.episodeScrollView)
        scrollView?.viewTreeObserver?.addOnScrollChangedListener(EpisodeScrollListener(this))
        // The panel is looked up once the activity's layout holds this view.
        root.post { activity?.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)?.setScrollableView(scrollView) }

        player?.let {
            it.removeListener(episodeRequest)
            it.addListener(episodeRequest)
        }
        bindControls()
        if (episodeData != null) showEpisodeDetails(currentEpisode)
        updatePlayingContextViews()
    }

    override fun onContentReady() {
        refreshViews()
    }

    override fun onDestroyView() {
        player?.removeListener(episodeRequest)
        super.onDestroyView()
    }

    private fun bindControls() {
        val root = view ?: return
        root.findViewById<PlayerControlView>(R.id.playerView)?.player = player
        root.findViewById<PlayerControlView>(R.id.miniPlayerContainer)?.player = player
        root.findViewById<PlayerControlView>(R.id.miniTopPlayerPlayPauseContainer)?.player = player
    }

    /**
     * Loads the episode by id. A failed load shows the retry view, which runs the same load again.
     */
    fun loadEpisode(episodeId: String, playlist: Playlist?, autoPlay: Boolean, isResume: Boolean) {
        isEpisodeLoading = true
        viewModel.episodeId = episodeId
        currentEpisodeId = episodeId
        showLoading(true)
        val request = ++episodeRequestId
        EpisodeApi.fetchEpisode(episodeId) { episode ->
            if (request == episodeRequestId) {
                isEpisodeLoading = false
                showLoading(false)
                if (episode == null) {
                    view?.findViewById<RetryView>(R.id.retryView)?.let {
                        it.onRetry = ApplyEpisodeTask(this, episodeId, playlist, autoPlay, isResume)
                        it.setVisible(true)
                    }
                } else {
                    selectEpisode(episode, playlist, isResume, autoPlay = autoPlay)
                }
            }
        }
    }

    /** Shows the given episode without loading it; a link that is not that episode loads it. */
    fun showEpisode(episodeId: String, playlist: Playlist?, autoPlay: Boolean, link: UserBase, isResume: Boolean) {
        val episode = link as? Episode
        if (episode == null || episode.id != episodeId) {
            loadEpisode(episodeId, playlist, autoPlay, isResume)
        } else {
            selectEpisode(episode, playlist, isResume, autoPlay = autoPlay)
        }
    }

    /**
     * Makes the episode current. When the player already holds it, for example inside the playing
     * context, playback moves there; otherwise it gets its own media source, starting at the saved
     * position when isResume is set. The up-next list is loaded when the playlist has none yet,
     * unless removePlaylistEvents is false.
     */
    fun selectEpisode(episode: Episode, playlist: Playlist?, isResume: Boolean = true,
                      removePlaylistEvents: Boolean = true, autoPlay: Boolean = false) {
        episode.playlist = playlist
        currentEpisode = episode
        currentEpisodeId = episode.id
        episodeData = episode
        viewModel.episodeId = episode.id
        viewModel.playlist = playlist
        if (playlist == null) clearUpNext()

        val player = player
        val index = player?.let { p -> (0 until p.mediaItemCount).firstOrNull { p.getMediaItemAt(it).mediaId == episode.id } }
        // Until the service has built its player, a queued source that holds the episode waits for it.
        val queued = playingContextMediaSource?.takeIf { player == null && it !== preparedSource }
            ?.let { s -> (0 until s.size).firstOrNull { s.getMediaSource(it).mediaItem.mediaId == episode.id } }
        if (player != null && index != null) {
            if (player.currentWindowIndex != index) player.seekTo(index, episode.getSeekPositionMillis())
        } else if (queued != null) {
            if (startWindow != queued) { startWindow = queued; startPositionMs = episode.getSeekPositionMillis() }
        } else {
            val route = if (this::currentEpisodeViewedFromType.isInitialized) currentEpisodeViewedFromType else ScreenRoute.MINI_PLAYER
            startWhenPrepared = !isPlaybackRestoring && (autoPlay || route != ScreenRoute.MINI_PLAYER)
            playingContextMediaSource = null
            mediaSource = MediaSourceFactory.create(episode.url, episode.finalUrl, episode)
            startWindow = 0
            startPositionMs = if (isResume) episode.getSeekPositionMillis() else 0L
            preparePlayer()
        }
        isPlaybackRestoring = false
        showEpisodeDetails(episode)
        if (playlist != null && removePlaylistEvents && itemPlayingContextEpisodeAdapter.adapterItemCount == 0) {
            retrieveUpNextEpisodes()
        }
    }

    /**
     * Hands the pending media source to the player once both exist; AudioPlayerService calls this
     * when its player is ready. A source is prepared only once.
     */
    fun preparePlayer() {
        val player = player ?: return
        if (view != null) {
            player.removeListener(episodeRequest)
            player.addListener(episodeRequest)
        }
        val source = mediaSource ?: return
        if (source === preparedSource) return
        preparedSource = source
        val keepPlaying = player.playWhenReady && player.currentMediaItem?.mediaId == currentEpisode.id
        player.setMediaSource(source, false)
        player.seekTo(startWindow, startPositionMs)
        player.prepare()
        player.playWhenReady = keepPlaying || startWhenPrepared
        startWhenPrepared = false
        bindControls()
    }

    /**
     * Plays the loaded page of the playing context as one source, at the current episode's place.
     * A page without the current episode at that position leaves the player as it is.
     */
    fun setPlayingContextEpisodes(episodes: List<Episode>, position: Int) {
        if (episodes.isEmpty()) return
        val index = position.coerceIn(0, episodes.size - 1)
        if (episodes[index].id != currentEpisode.id) return
        val player = player
        val source = ConcatenatingMediaSource(*episodes.map { MediaSourceFactory.create(it.url, it.finalUrl, it) }.toTypedArray())
        playingContextMediaSource = source
        mediaSource = source
        startWindow = index
        startPositionMs = if (player != null && player.currentMediaItem?.mediaId == currentEpisode.id) player.currentPosition
                else currentEpisode.getSeekPositionMillis()
        preparePlayer()
    }

    /** Reloads the current episode, from its offline copy when one is stored. */
    fun reloadOfflineEpisode() {
        val episodeId = currentEpisode.id
        UiUtils.runInBackground {
            val offline = UiUtils.runCatchingOrNull {
                RallabexApplication.db.dao().getByIdAndUser(episodeId, SessionManager.getInstance().getUserId())
            }
            UiUtils.runOnMainThread(LoadEpisodeTask(offline, this, episodeId))
        }
    }

    /**
     * Loads the next page of the playing context into the up-next list through HandleItemsFunction.
     * Sections without an endpoint here (history, downloads) show no up-next list.
     */
    fun retrieveUpNextEpisodes() {
        val playlist = currentEpisode.playlist ?: return
        val query = playlist.query
        if (!query.canLoadMore()) return
        query.loading = true
        query.callback = endlessScrollListener
        fastPlayingContextEpisodeAdapter.clear()
        fastPlayingContextEpisodeAdapter.add(LoadingIndicatorItem())
        val request = ++upNextRequest
        val handleItems = HandleItemsFunction(this)
        val callback: (Int?, List<Episode>?) -> Unit = { total, items ->
            if (request == upNextRequest) {
                fastPlayingContextEpisodeAdapter.clear()
                handleItems(total, items)
                // A failed page is offered again rather than counted as loaded.
                if (total == null) {
                    query.hasTotal = false
                    fastPlayingContextEpisodeAdapter.add(RetryItem(fastPlayingContextEpisodeAdapter, RetrieveUpNextReference(this), fillParent = false))
                }
            }
        }
        val id = playlist.customId ?: playlist.id
        when (playlist.type) {
            LibrarySection.PODCAST -> PodcastApi.fetchEpisodes(id, query, callback)
            LibrarySection.PLAYLIST -> PlaylistApi.fetchPlaylistContents(id, query, callback)
            LibrarySection.LISTEN_LATER -> UsersApi.getListenLater(query, callback)
            LibrarySection.SUBSCRIPTIONS -> UsersApi.getSubscriptionEpisodes(query, callback)
            LibrarySection.CONTINUE_LISTENING -> UsersApi.getContinueListening(query, callback)
            LibrarySection.SIMILAR_EPISODES -> EpisodeApi.removeRelatedEpisodes(currentEpisode.id, emptyList(), query, callback)
            else -> {
                query.loading = false
                fastPlayingContextEpisodeAdapter.clear()
            }
        }
    }

    /** Follows the player to the item it now plays, keeping the playlist and its position. */
    fun onEpisodeChanged() {
        val player = player ?: return
        val episode = player.currentMediaItem?.playbackProperties?.tag as? Episode ?: return
        val playlist = currentEpisode.playlist
        if (episode.playlist == null) episode.playlist = playlist
        // Only inside the playing context is the window index the playlist position.
        if (playingContextMediaSource != null) episode.playlist?.position = player.currentWindowIndex
        currentEpisode = episode
        currentEpisodeId = episode.id
        episodeData = episode
        viewModel.episodeId = episode.id
        showEpisodeDetails(episode)
    }

    /** Cancels the sleep timer: its countdown, the end-of-episode check and the remaining time. */
    fun clearPlayingContext() {
        countDownTimer?.cancel()
        countDownTimer = null
        handler.removeCallbacksAndMessages(null)
        sleepTimerType = SleepTimerOption.off
        view?.findViewById<TextView>(R.id.sleepTimerTextView)?.setVisible(false)
    }

    fun updateRemainingTime(millis: Long) {
        view?.findViewById<TextView>(R.id.sleepTimerTextView)?.apply {
            text = getString(R.string.sleep_timer_remaining, DateUtils.formatElapsedTime(millis / 1000))
            setVisible(true)
        }
    }

    fun setPlaybackSpeed(speed: PlaybackSpeed) {
        playbackSpeedType = speed
        player?.setPlaybackParameters(PlaybackParameters(speed.speed.toFloat()))
    }

    fun togglePlayingContext() {
        isPlayingContextExpanded = !isPlayingContextExpanded
        if (isPlayingContextExpanded && itemPlayingContextEpisodeAdapter.adapterItemCount == 0) retrieveUpNextEpisodes()
        updatePlayingContextViews()
    }

    /** Folds the up-next list away, as when the panel collapses. */
    fun resetPlayingContext() {
        isPlayingContextExpanded = false
        updatePlayingContextViews()
    }

    fun updatePlayingContextSubtitle(total: Int?) {
        view?.findViewById<TextView>(R.id.playingContextSubtitleTextView)?.apply {
            val position = currentEpisode.playlist?.position ?: 0
            text = if (total == null) "" else getString(R.string.up_next_position, position + 1, total)
        }
    }

    private fun updatePlayingContextViews() {
        val root = view ?: return
        val playlist = currentEpisode.playlist
        root.findViewById<View>(R.id.playingContextContainer)?.setVisible(playlist != null)
        root.findViewById<TextView>(R.id.playingContextTitleTextView)?.text = playlist?.name ?: ""
        root.findViewById<RecyclerView>(R.id.playingContextRecyclerView)?.setVisible(playlist != null && isPlayingContextExpanded)
        root.findViewById<ImageView>(R.id.playingContextArrow)?.rotation = if (isPlayingContextExpanded) 180f else 0f
    }

    private fun clearUpNext() {
        upNextRequest++
        itemPlayingContextEpisodeAdapter.clear()
        fastPlayingContextEpisodeAdapter.clear()
        playingContextMediaSource = null
    }

    /** Drops the playing context, before an episode from another list is opened. */
    fun baseClear() {
        clearUpNext()
        viewModel.playlist = null
        currentEpisode.playlist = null
        isPlayingContextExpanded = false
        updatePlayingContextViews()
    }

    /** Empties the shown details until the next episode arrives. */
    fun visualClear() {
        episodeData = null
        headerAdapter.clear()
        view?.findViewById<SimpleDraweeView>(R.id.episodeImageView)?.controller = null
        view?.findViewById<RetryView>(R.id.retryView)?.setVisible(false)
    }

    /** Requests still running for the previous episode are ignored when they answer. */
    fun cancelRelatedRequests() {
        episodeRequestId++
        upNextRequest++
        fastPlayingContextEpisodeAdapter.clear()
        currentEpisode.playlist?.query?.loading = false
    }

    private fun showLoading(loading: Boolean) {
        view?.findViewById<ProgressBar>(R.id.episodeProgressBar)?.setVisible(loading)
        if (loading) view?.findViewById<RetryView>(R.id.retryView)?.setVisible(false)
    }

    private fun showEpisodeDetails(episode: Episode) {
        if (headerAdapter.adapterItemCount == 0) headerAdapter.add(EpisodeControlHeaderItem(episode))
        bindHeader()
        updateEpisodeImage(episode)
        updatePlaybackMetadata(episode)
        updateDownloadState()
        updatePlayingContextViews()
        updatePlayingContextSubtitle(currentEpisode.playlist?.query?.total)
        refreshViews()
    }

    private fun bindHeader() {
        val episode = episodeData ?: return
        val holder = playbackHolder ?: return
        holder.bindEpisode(episode)
        holder.bindDescription(episode)
    }

    /** Shows a refreshed copy of the current episode: its artwork and header. */
    fun updateEpisodeImage(episode: Episode) {
        if (episode.id == currentEpisode.id && episodeData != null) episodeData = episode
        val root = view ?: return
        UiUtils.loadImage(root.findViewById(R.id.episodeImageView), episode.imageUrl, episode.podcast.imageUrl, 320)
        UiUtils.loadImage(root.findViewById(R.id.miniImageView), episode.imageUrl, episode.podcast.imageUrl, 60)
        bindHeader()
    }

    /** Titles of the mini player and the top bar, and the media notification. */
    fun updatePlaybackMetadata(episode: Episode) {
        view?.findViewById<TextView>(R.id.miniTitleTextView)?.text = episode.name
        view?.findViewById<TextView>(R.id.miniPodcastTextView)?.text = episode.podcast.name
        view?.findViewById<TextView>(R.id.topBarTitleTextView)?.text = episode.podcast.name
        AudioPlayerService.instance?.invalidateNotification()
    }

    fun updateDownloadState() {
        EpisodeControlHeaderItem.downloadControl?.let {
            it.episode = currentEpisode
            it.refreshStatus()
        }
    }

    /** Marks the current row of the up-next list and the buffering state. */
    fun refreshViews() {
        val currentId = currentEpisode.id
        PlaylistEpisodeAdapter.holders.forEach { it.applyPlayingState(it.episode.id == currentId) }
        view?.findViewById<ProgressBar>(R.id.exo_player_progress_bar)?.setVisible(player?.playbackState == Player.STATE_BUFFERING)
        playbackHolder?.bindSmallInfo()
    }

    /** Re-reads the episode after an action from its menu changed it. */
    fun onBottomSheetRefresh() {
        if (currentEpisode.id.isEmpty()) return
        EpisodeApi.fetchEpisode(currentEpisode.id, EpisodeItemUpdateHandler(this))
        updateDownloadState()
    }

    fun onHeaderScrolled() {
        updateTopBarAlpha()
    }

    /** The top-bar title fades in while the artwork scrolls out of sight. */
    fun updateTopBarAlpha() {
        val root = view ?: return
        val scrollY = root.findViewById<NestedScrollView>(R.id.episodeScrollView)?.scrollY ?: 0
        val height = root.findViewById<View>(R.id.episodeImageView)?.height ?: 0
        root.findViewById<View>(R.id.topBarTitleTextView)?.alpha =
            if (height <= 0) 1f else (scrollY.toFloat() / height).coerceIn(0f, 1f)
    }

    fun stopPlayback() {
        player?.playWhenReady = false
        player?.stop()
        hideSlidingPanel()
    }

    fun hideSlidingPanel() {
        MainActivity.currentActivity?.findViewById<SlidingUpPanelLayout>(R.id.slidingLayout)
            ?.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    fun hideBanner() {
        view?.findViewById<View>(R.id.bannerContainer)?.setVisible(false)
    }

    fun navigateBack() {
        MainActivity.collapsePlayer()
    }
}
