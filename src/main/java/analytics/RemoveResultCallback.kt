package analytics

import app.login.BaseFragment
import app.model.enums.ScreenRoute

/** Server answer to removing an episode from a list; updates the list it was removed from. */
internal class RemoveResultCallback(
    private val screenRoute: ScreenRoute,
    private val fragment: BaseFragment?,
    private val position: Int
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        MenuBuilder.RemoveFromListListener.onEpisodeRemoved(screenRoute, fragment, position, success)
    }
}
