package app.player.tabs

import app.feed.UiUtils

// Starts the link-opening chain on the main thread.
class PlayerTitleShowAction(
    private val title: String
) : () -> Unit {

    override fun invoke() {
        // The chain runs main thread, collapse, 500 ms delay, then open.
        UiUtils.runOnMainThread(PlayerTitleDispatchAction(title))
    }
}
