/*
 * A non-null user is saved as signed in, then the flag goes to LoginActivity.onLoginResult; a null
 * user logs a Facebook login error instead.
 */
package com.rallabex.android.scenes.signup

import app.model.user.User
import app.feed.SessionManager

object FacebookLoginHandler : Function2<User?, Boolean, Unit> {

    override fun invoke(u: User?, result: Boolean) {
        if (u != null) {
            SessionManager.saveSignedInUser(u)
            LoginActivity.onLoginResult(result)
        } else {
            LoginActivity.logLoginError("Facebook", "no user")
        }
    }
}
