package app.player.tabs

import app.feed.UiUtils

// Opens the link after a 500 ms delay.
class DelayedPlayerTitleAction(
    private val title: String
) : () -> Unit {

    override fun invoke() {
        // The 500 ms wait starts only after the collapse callback runs.
        UiUtils.runDelayed(500L, PlayerTitleAction(title))
    }
}
