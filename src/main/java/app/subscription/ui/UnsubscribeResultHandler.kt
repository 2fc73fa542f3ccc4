/*
 * This is the completion for an unsubscribe request. If the result is false, it opens login and
 * calls subscribePodcast, which restores the local state, logs a Subscribe event and enqueues a
 * fresh subscribe request.
 */
package app.subscription.ui

import android.widget.Button
import app.library.PodcastItem
import app.navigation.AppNavigator

// Restores the subscription when an unsubscribe request fails.
internal class UnsubscribeResultHandler(
    private val podcast: PodcastItem,
    private val button: Button,
    private val inPrimaryBackground: Boolean,
    private val applyPodcastInfo: () -> Unit
) : (Boolean?) -> Unit {
    override fun invoke(unsubscribeSucceeded: Boolean?) {
        if (!unsubscribeSucceeded!!) {
            AppNavigator.openLoginScreen()
            SocialButtonUtils.subscribePodcast(podcast, button, inPrimaryBackground, applyPodcastInfo)
        }
    }
}
