package app.player.tabs

import com.rallabex.android.scenes.tabpages.MainActivity

// Opens the given link through MainActivity.
class PlayerTitleAction(
    private val title: String
) : () -> Unit {

    override fun invoke() {
        // Last step of the main-thread, collapse, then 500 ms delay chain.
        MainActivity.handleDeepLink(title)
    }
}
