/*
 * This is the completion for an unfollow request. If the result is false, it sends the user to
 * login and reapplies the follow through applyFollow, which adds the follower back.
 */
package app.subscription.ui

import android.widget.Button
import app.model.user.User
import app.navigation.AppNavigator

// Restores the follow state when an unfollow request fails.
internal class UnfollowResultHandler(
    private val profile: User,
    private val button: Button,
    private val inPrimaryBackground: Boolean,
    private val applyProfileInfo: () -> Unit
) : (Boolean?) -> Unit {
    override fun invoke(unfollowSucceeded: Boolean?) {
        // A null result throws at the !! assertion.
        if (!unfollowSucceeded!!) {
            AppNavigator.openLoginScreen()
            SocialButtonUtils.applyFollow(profile, button, inPrimaryBackground, applyProfileInfo)
        }
    }
}
