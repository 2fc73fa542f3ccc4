package app.player.tabs

import com.rallabex.android.scenes.tabpages.MainActivity

// Defers the delayed link opening until MainActivity runs its collapse callback.
class PlayerTitleDispatchAction(
    private val title: String
) : () -> Unit {

    override fun invoke() {
        // The delayed opening waits until MainActivity runs its collapse callback.
        MainActivity.runWhenCollapsed(DelayedPlayerTitleAction(title))
    }
}
