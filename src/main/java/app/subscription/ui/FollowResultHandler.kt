/*
 * This handler runs when a follow request finishes. If the result is false, it opens the login
 * screen and undoes the local follow through applyUnfollow.
 */
package app.subscription.ui

import android.widget.Button
import app.model.user.User
import app.navigation.AppNavigator

internal class FollowResultHandler(
    private val profile: User,
    private val button: Button,
    private val inPrimaryBackground: Boolean,
    private val applyProfileInfo: () -> Unit
) : (Boolean?) -> Unit {
    override fun invoke(followSucceeded: Boolean?) {
        // A true result does nothing, and a null result throws at the !! assertion.
        if (!followSucceeded!!) {
            AppNavigator.openLoginScreen()
            SocialButtonUtils.applyUnfollow(profile, button, inPrimaryBackground, applyProfileInfo)
        }
    }
}
