/*
 * Shows a simplified player screen for driving that reuses the player and current episode owned by
 * MainActivity's episode fragment. onCreate fills in the title, podcast name and like state from
 * that episode and attaches the shared player to the PlayerControlView, and onDestroy detaches it
 * again. activeInstance exposes the resumed screen to other code and is cleared on destroy. The
 * updateLikeButton extension keeps this screen's like button and the episode header's like icon in
 * step.
 */
package com.rallabex.android.scenes.listen.episode

import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import app.login.BaseActivity
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerControlView
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import app.clicks.EpisodeControlHeaderItem
import app.listeners.DispatchClickListener
import app.listeners.DispatchingClickListener
import app.subscription.ui.SocialButtonUtils
import app.ui.ViewUtils
import app.feed.UiUtils

class CarModeActivity : BaseActivity() {

    companion object {
        @JvmField
        var activeInstance: CarModeActivity? = null
    }

    /**
     * Wires the like and back buttons inside the player view to the two dispatching click
     * listeners, each given this activity.
     */
    override fun initViews() {
        findViewById<PlayerControlView>(R.id.playerView)?.apply {
            findViewById<ImageView>(R.id.likeButton)?.apply {
                setOnClickListener(DispatchClickListener(this@CarModeActivity))
            }
        }
        findViewById<PlayerControlView>(R.id.playerView)?.apply {
            this@apply.findViewById<ImageView>(R.id.backButton)?.apply {
                setOnClickListener(DispatchingClickListener(this@CarModeActivity))
            }
        }
    }

    /**
     * Read afresh on each call, so every lookup reflects the fragment's episode at that moment.
     */
    fun currentEpisode() = MainActivity.episodeFragment.currentEpisode
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so the window and inflated views pick it up.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        UiUtils.setWindowBackgroundColor(window)
        setContentView(R.layout.activity_car_mode)
        findViewById<PlayerControlView>(R.id.playerView)?.findViewById<TextView>(R.id.titleTextView)?.apply {
            this.text = currentEpisode().name
        }
        findViewById<PlayerControlView>(R.id.playerView)?.findViewById<TextView>(R.id.podcastTextView)?.apply {
            this.text = currentEpisode().podcast.name
        }
        SocialButtonUtils.updateCarModeLikeIcon(
            currentEpisode().isLiked,
            findViewById<PlayerControlView>(R.id.playerView).findViewById<ImageView>(
                R.id.likeButton
            )
        )
        findViewById<PlayerControlView>(R.id.playerView)?.apply {
            this.player = MainActivity.episodeFragment.player
        }
        findViewById<PlayerControlView>(R.id.playerView)?.findViewById<ProgressBar>(R.id.exo_player_progress_bar)?.apply {
            // The progress bar shows only if the shared player is buffering when the screen is
            // created; a null player counts as not buffering.
            ViewUtils.showIfVisible(this, MainActivity.episodeFragment.player?.playbackState == Player.STATE_BUFFERING)
        }
        findViewById<PlayerControlView>(R.id.playerView)?.apply {
            this.performClick()
        }
    }


    override fun onDestroy() {
        // Detached before super.onDestroy so the shared player, which outlives this activity,
        // stops driving this view.
        findViewById<PlayerControlView>(R.id.playerView)?.player = null
        super.onDestroy()
        activeInstance = null
    }

    override fun onResume() {
        super.onResume()
        // Set on resume rather than on creation and not cleared on pause, so it stays non-null
        // until destroy.
        activeInstance = this
    }


}

fun CarModeActivity.updateLikeButton() {
    // Captured before toggleLike so the header icon gets the flipped value. For example, an
    // episode that was liked makes the header show unliked, whatever toggleLike does in the
    // meantime.
    val wasLiked = this.currentEpisode().isLiked
    SocialButtonUtils.toggleLike(
        this.currentEpisode(),
        this.findViewById<PlayerControlView>(R.id.playerView)
            .findViewById<ImageView>(R.id.likeButton),
        true,
        {},
        {},
        {}
    )
    // holderRef may yield no holder, in which case the header icon and count updates are skipped.
    SocialButtonUtils.updateLikeIcon(!wasLiked, EpisodeControlHeaderItem.holderRef?.get()?.itemView?.findViewById(R.id.likeImageView))
    EpisodeControlHeaderItem.holderRef?.get()?.bindLikeCount()
}
