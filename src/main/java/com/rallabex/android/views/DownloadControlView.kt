/*
 * Shows the download state of one episode, or of all downloads when indicatorOnly is set and no
 * episode is attached, by switching between status icons and a label, and lets the user start,
 * pause, resume or delete through bottom sheets. updateState is the single place that picks which
 * status view shows, and refreshStatus feeds it from DownloadTracker whenever the view or its
 * window changes visibility. showDownloadOptions chooses a sheet from the current state and, for
 * some states, enqueues the download and starts polling. startProgressTimer polls on a Timer
 * thread every 120 ms, hands UI work to the main thread, and ends itself once the state settles or
 * a tick throws. The running poller is held in timerTask, and pausedEpisode is shared by every
 * instance.
 */
package com.rallabex.android.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import analytics.Analytics
import analytics.MenuBuilder.deleteFromItem
import analytics.MenuBuilder.pauseDownloadItems
import analytics.MenuBuilder.resumeDownloadItems
import app.api.EpisodeApi
import app.library.ActionItem
import app.library.Episode
import app.login.BaseFragment
import app.media.DownloadTracker
import app.media.EnqueueDownloadCallback
import app.media.EnqueueDownloadTask
import app.media.StartDownloadTask
import app.model.enums.DownloadStatus
import app.player.tabs.DownloadOptionsClickListener
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.common.player.CustomDownloadService
import downloadui.AverageProgressCalculator
import downloadui.BindDownloadAction
import downloadui.DeleteEpisodeTask
import downloadui.DownloadListProvider
import downloadui.DownloadViewClickListener
import downloadui.EpisodeDownloadStatus
import downloadui.EpisodeDownloadStatusQuery
import downloadui.NoOpCallback
import downloadui.PauseDownloadAction
import downloadui.PostDelayedAction
import downloadui.ResumeDownloadAction
import downloadui.ShowLoadingAction
import app.ui.setGone
import app.ui.setVisible
import kotlin.jvm.internal.Ref
import com.mikepenz.fastadapter.FastAdapter
import app.navigation.AppNavigator
import com.google.android.exoplayer2.offline.DownloadService
import app.feed.UiUtils.getCurrentUser
import app.feed.UiUtils.getStringRes
import app.feed.UiUtils.isNetworkConnected
import app.feed.UiUtils.runCatchingOrNull
import app.feed.UiUtils.runDelayed
import app.feed.UiUtils.runInBackground
import app.feed.UiUtils.runOnMainThread
import app.feed.UiUtils.showBottomSheet
import app.feed.UiUtils.showSnackbar
import java.util.Timer
import java.util.TimerTask

class DownloadControlView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * With no episode set, a true value makes refreshStatus and the poller use DownloadTracker's
     * aggregate state instead of doing nothing.
     */
    var indicatorOnly: Boolean = false
    var visibleFlag: Boolean = false
    var itemView: FastAdapter.ViewHolder<*>? = null
    /**
     * The task that currently polls for this view; a poller clears it when it stops itself, while
     * onDetachedFromWindow cancels it but leaves it set so onAttachedToWindow can restart polling.
     */
    var timerTask: TimerTask? = null
    var episode: Episode? = null
    /**
     * Rebuilt on every showDownloadOptions call before any sheet can use it, so its click listener
     * always targets this view.
     */
    private lateinit var deleteFromDownloadsBottomSheetItem: ActionItem
    /**
     * Holds whichever drawable was started last: the downloading image's after the init delay, or
     * the download image's from showDownloadOptions.
     */
    var progressAnimation: AnimationDrawable? = null

    init {
        inflate(context, R.layout.view_download_control, this)
        // Starts from the not-downloaded look, which stays until refreshStatus or the poller reads
        // the real state.
        updateState(DownloadStatus.NOT_DOWNLOADED)
        setOnClickListener(DownloadOptionsClickListener(this))
        // Index 0 of the DownloadControlView styleable is read as a boolean, default false, that
        // decides whether the text label shows.
        val a = context.obtainStyledAttributes(attrs, R.styleable.DownloadControlView)
        val visible = a.getBoolean(0, false)
        findViewById<TextView>(R.id.downloadTextView)?.setVisible(visible)
        a.recycle()
        // Two seconds after construction, the downloading image's drawable, if it is an
        // AnimationDrawable, gets the image view as its callback so frame changes redraw it, is
        // reset to its first frame by setVisible with restart, and is started on a later pass of
        // the view's message queue.
        runDelayed(2000) {
            val imageView = findViewById<ImageView>(R.id.downloadingImageView)
            progressAnimation = imageView.drawable as? AnimationDrawable
            progressAnimation?.callback = findViewById<ImageView>(R.id.downloadingImageView)
            progressAnimation?.setVisible(true, true)
            imageView.post { progressAnimation?.start() }
        }
    }

    companion object {
        /**
         * Shared across all instances; set to the episode whenever a download for it is seen in
         * progress, either in showDownloadOptions or by the poller.
         */
        var pausedEpisode: Episode? = null
    }

    fun updateState(status: DownloadStatus) {
        // Every status view is reset first, so only the branch below decides what shows.
        hideStatusViews()
        when (status) {
            DownloadStatus.DOWNLOADED -> {
                val downloaded = findViewById<ImageView>(R.id.downloadedImageView)
                downloaded?.setVisible(true)
                val downloadText = findViewById<TextView>(R.id.downloadTextView)
                downloadText?.text = getStringRes(R.string.downloaded)
            }
            DownloadStatus.DOWNLOADING -> {
                // The downloading indicator is shown by alpha rather than by visibility, matching
                // how hideStatusViews hides it.
                val downloadingIndicator = findViewById<ConstraintLayout>(R.id.downloadingContainer)
                downloadingIndicator?.alpha = 1f
                val downloadText = findViewById<TextView>(R.id.downloadTextView)
                downloadText?.text = getStringRes(R.string.downloading)
                // A set timerTask, even one cancelled on detach, blocks a second poller here; for
                // example, after the poller stops itself on PAUSED it nulls timerTask, so a later
                // DOWNLOADING state starts a new one.
                if (timerTask == null) {
                    startProgressTimer()
                }
            }
            DownloadStatus.PAUSED -> {
                val pausedImage = findViewById<ImageView>(R.id.pauseCircleImageView)
                pausedImage?.setVisible(true)
                val downloadText = findViewById<TextView>(R.id.downloadTextView)
                downloadText?.text = getStringRes(R.string.paused)
            }
            else -> {
                // NOT_DOWNLOADED, FAILED and any other status all show the plain download icon and
                // label.
                val downloadImage = findViewById<ImageView>(R.id.downloadImageView)
                downloadImage?.setVisible(true)
                val downloadText = findViewById<TextView>(R.id.downloadTextView)
                downloadText?.text = getStringRes(R.string.download)
            }
        }
    }

    /** Shown while sharing is on or the episode has a download state. */
    fun setShareVisibility(showShare: Boolean) {
        // Copied locally so the null check smart-casts; the tracker is asked only when an episode
        // is set.
        val episode = episode
        setVisible(showShare || (episode != null && DownloadTracker.instance.getDownloadState(episode) != DownloadStatus.NOT_DOWNLOADED))
    }

    fun hideStatusViews() {
        val loadingIndicator = findViewById<ProgressBar>(R.id.loadingIndicator)
        loadingIndicator?.setGone(false)
        val downloadedImageView = findViewById<ImageView>(R.id.downloadedImageView)
        downloadedImageView?.setGone(false)
        val downloadImageView = findViewById<ImageView>(R.id.downloadImageView)
        downloadImageView?.setGone(false)
        // Alpha 0 hides the container without changing layout, so the space it takes stays the
        // same in every state.
        val downloadingIndicator = findViewById<ConstraintLayout>(R.id.downloadingContainer)
        downloadingIndicator?.alpha = 0f
        val pauseCircleImageView = findViewById<ImageView>(R.id.pauseCircleImageView)
        pauseCircleImageView?.setGone(false)
    }

    fun refreshEpisodeState() {
        val episode = episode ?: return
        // Runs DeleteEpisodeTask off the main thread, and its callback shows the delete action 200
        // ms later.
        runInBackground(DeleteEpisodeTask(episode) {
            runDelayed(200, ShowDeleteDownloadAction(episode, this))
        })
    }

    fun startDownload() {
        episode ?: return
        val episode = episode ?: return
        // A stop reason of 0 clears any stop on this episode's download in ExoPlayer's
        // DownloadService, which lets a paused download continue; false asks for the service not
        // to be started in the foreground.
        DownloadService.sendSetStopReason(RallabexApplication.getInstance(), CustomDownloadService::class.java, episode.id, 0, false)
        // The tracker is read 100 ms after the request rather than at once; updateState may start
        // a poller itself, and startProgressTimer then cancels it and starts its own, so one
        // poller remains.
        runDelayed(100) {
            val downloadStatus = DownloadTracker.instance.getDownloadState(episode)
            updateState(downloadStatus)
            startProgressTimer()
        }
    }

    /** Stops this episode's download with a non-zero stop reason, which keeps it for resuming. */
    fun onPause() {
        val episode = episode ?: return
        DownloadService.sendSetStopReason(RallabexApplication.getInstance(), CustomDownloadService::class.java, episode.id, 1, false)
        // The label changes at once without asking the tracker; if the tracker then reports
        // PAUSED, the poller stops itself.
        updateState(DownloadStatus.PAUSED)
    }

    fun refreshStatus() {
        // Without an episode, only the aggregate indicator mode has anything to show.
        if (episode == null && !indicatorOnly) {
            return
        }
        // With no episode the !! throws inside the call, and whenever the call yields null the
        // aggregate state of all downloads is used.
        val downloadStatus = runCatchingOrNull {
            DownloadTracker.instance.getDownloadState(episode!!)
        } ?: DownloadTracker.instance.getAggregateDownloadState()
        updateState(downloadStatus)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Both the view's own visibility and its window's visibility trigger a fresh read, so the
        // icon is current whenever it may appear.
        refreshStatus()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        refreshStatus()
    }

    /** Polling stops while the view is off the window and starts again when it is back. */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The reference is kept so onAttachedToWindow can tell that polling had been running.
        timerTask?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only restarts polling that was active at detach; a view that never polled stays idle.
        if (timerTask != null) startProgressTimer()
    }

    fun showDownloadOptions() {
        val episode = episode ?: return
        // Logged before the user check, so it is recorded even when no sheet or download follows.
        Analytics.trackFragmentEvent("Start download", BaseFragment.currentFragment?.screenName.orEmpty(), episode)
        deleteFromDownloadsBottomSheetItem = deleteFromItem(getStringRes(R.string.downloads)).apply {
            onClick = DownloadViewClickListener(this@DownloadControlView)
        }
        // With no current user the method ends after building the delete item, with no sheet and
        // no download.
        if (getCurrentUser() == null) {
            return
        }
        // Stays true for states that only need a sheet (PAUSED, DOWNLOADED, any other), ending the
        // method after it; DOWNLOADING, NOT_DOWNLOADED and FAILED go on to enqueue the download
        // and start polling.
        var cancelReturn = true
        if (this.episode != null || !indicatorOnly) {
            // When the status query yields null, the episode is treated as downloading.
            val state = runCatchingOrNull(EpisodeDownloadStatus(this@DownloadControlView)) ?: DownloadStatus.DOWNLOADING
            when (state) {
                DownloadStatus.DOWNLOADING -> {
                    // The pause sheet is shown and the method still continues below, so the
                    // loading view, the enqueue step and a new poller follow the sheet.
                    cancelReturn = false
                    pausedEpisode = episode
                    episode?.let {
                        val items = pauseDownloadItems(it, deleteFromDownloadsBottomSheetItem, PauseDownloadAction(this@DownloadControlView))
                        showBottomSheet(items, "PauseDownloading")
                    }
                }
                DownloadStatus.PAUSED -> {
                    showBottomSheet(resumeDownloadItems(deleteFromDownloadsBottomSheetItem, ResumeDownloadAction(this@DownloadControlView)), "ResumeDownloading")
                }
                DownloadStatus.DOWNLOADED -> {
                    val items = listOf(deleteFromDownloadsBottomSheetItem)
                    showBottomSheet(items, "DeleteFromDownloads")
                }
                DownloadStatus.NOT_DOWNLOADED, DownloadStatus.FAILED -> {
                    // No sheet here; the download is started straight away below.
                    cancelReturn = false
                }
                else -> {
                }
            }
        }
        if (cancelReturn) {
            return
        }
        runOnMainThread(ShowLoadingAction(this))
        episode?.let {
            val tracker = DownloadTracker.instance
            // An episode with a blank title is fetched first when online, and the fetch callback
            // and a task run 5000 ms later share one BooleanRef flag; otherwise, including when
            // offline, StartDownloadTask runs in the background.
            if (isNetworkConnected() && it.title.isBlank()) {
                val ref = Ref.BooleanRef()
                runDelayed(5000, EnqueueDownloadTask(ref, tracker, it))
                EpisodeApi.fetchEpisode(it.id, EnqueueDownloadCallback(ref, it, tracker))
            } else {
                runInBackground(StartDownloadTask(it))
            }
        }
        // Polling starts now, without waiting for either enqueue path above.
        startProgressTimer()
        // The download image's drawable, if it is animated, is set to loop and started.
        val imageView = findViewById<ImageView>(R.id.downloadImageView)
        progressAnimation = imageView.drawable as? AnimationDrawable
        progressAnimation?.isOneShot = false
        progressAnimation?.start()
    }

    fun startProgressTimer() {
        // Polls every 120 ms from the first tick, on the Timer's own thread. With no episode and
        // indicatorOnly false, each tick does nothing and the task stays scheduled.
        // A timer already polling for this view is cancelled, and the new task is recorded before
        // its first tick, so only one polls at a time.
        timerTask?.cancel()
        Timer().scheduleAtFixedRate(object : TimerTask() {
            init { timerTask = this }
            override fun run() {
                // Reference the outer indicatorOnly directly
                if (episode != null || indicatorOnly) {
                    timerTask = this
                    try {
                        // A null list skips this tick's UI work while the task stays scheduled.
                        val list = runCatchingOrNull(DownloadListProvider(this@DownloadControlView))
                        if (list != null) {
                            // A null average likewise skips the tick.
                            val value = runCatchingOrNull(AverageProgressCalculator(list))
                            value?.let { progressValue ->
                                val downloadStatus = runCatchingOrNull(EpisodeDownloadStatusQuery(this@DownloadControlView)) ?: DownloadTracker.instance.getAggregateDownloadState()
                                // For example, an average of 0 while DOWNLOADING shows the loading
                                // view, while 37 binds the DOWNLOADING state and sets the bar to
                                // 37.
                                if (downloadStatus == DownloadStatus.DOWNLOADING && progressValue == 0) {
                                    runOnMainThread(ShowLoadingAction(this@DownloadControlView))
                                } else {
                                    runOnMainThread(BindDownloadAction(this@DownloadControlView, downloadStatus))
                                    when (downloadStatus) {
                                        DownloadStatus.DOWNLOADING -> {
                                            // Marks this episode as the one in progress on every
                                            // downloading tick.
                                            pausedEpisode = episode
                                            findViewById<ProgressBar>(R.id.downloadingProgressBar).progress = progressValue
                                        }
                                        DownloadStatus.PAUSED -> {
                                            // A pause is logged once. Resuming starts the timer again
                                            // (startDownload, or updateState on DOWNLOADING).
                                            cancel()
                                            timerTask = null
                                            episode?.let {
                                                Analytics.trackFragmentEvent("Download paused", BaseFragment.currentFragment?.screenName.orEmpty(), it)
                                            }
                                        }
                                        DownloadStatus.DOWNLOADED -> {
                                            // Clearing timerTask lets a later DOWNLOADING state in
                                            // updateState start a fresh timer.
                                            // It is cleared first, so a view attached again meanwhile
                                            // does not poll and announce the download a second time.
                                            cancel()
                                            timerTask = null
                                            episode?.let {
                                                Analytics.trackFragmentEvent("Downloaded", BaseFragment.currentFragment?.screenName.orEmpty(), it)
                                            }
                                            // Shown from the main thread, where the row cannot lose its
                                            // parent while the message looks for one.
                                            runOnMainThread {
                                                showSnackbar(findViewById<LinearLayout>(R.id.viewDownloadControl), getStringRes(R.string.episode_downloaded))
                                            }
                                            runOnMainThread(PostDelayedAction)
                                        }
                                        DownloadStatus.FAILED -> {
                                            episode?.let {
                                                Analytics.trackFragmentEvent("Download failed", BaseFragment.currentFragment?.screenName.orEmpty(), it)
                                            }
                                            // The failed episode's download is deleted in the
                                            // background, with NoOpCallback as the task's
                                            // callback.
                                            val callback = NoOpCallback
                                            episode?.let {
                                                runInBackground(DeleteEpisodeTask(it, callback))
                                            }
                                            // A failure is handled once, and the navigation runs on the main thread.
                                            cancel()
                                            timerTask = null
                                            runOnMainThread {
                                                AppNavigator.navigateToDownloads()
                                            }
                                        }
                                        // A download that is gone ends polling, logged once, and
                                        // the bound not-downloaded look stays in place.
                                        DownloadStatus.NOT_DOWNLOADED -> {
                                            episode?.let {
                                                Analytics.trackFragmentEvent("Not downloaded", BaseFragment.currentFragment?.screenName.orEmpty(), it)
                                            }
                                            cancel()
                                            timerTask = null
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                    } catch (e: Throwable) {
                        // Any throw during a tick ends this poller for good; clearing timerTask
                        // lets updateState start a new one on the next DOWNLOADING state.
                        cancel()
                        timerTask = null
                    }
                }
            }
        }, 0, 120)
    }
}
