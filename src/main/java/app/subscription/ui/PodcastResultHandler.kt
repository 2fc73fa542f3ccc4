/*
 * This handler runs when a subscribe request finishes. If the result is false, it opens login and
 * reverts the local subscription through applyUnsubscribe.
 */
package app.subscription.ui

import android.widget.Button
import app.library.PodcastItem
import app.navigation.AppNavigator

internal class PodcastResultHandler(
    private val podcast: PodcastItem,
    private val button: Button,
    private val inPrimaryBackground: Boolean,
    private val applyPodcastInfo: () -> Unit
) : (Boolean?) -> Unit {
    override fun invoke(subscribeSucceeded: Boolean?) {
        // Only false reverts the change, and a null result throws at the !! assertion.
        if (!subscribeSucceeded!!) {
            AppNavigator.openLoginScreen()
            SocialButtonUtils.applyUnsubscribe(podcast, button, inPrimaryBackground, applyPodcastInfo)
        }
    }
}
