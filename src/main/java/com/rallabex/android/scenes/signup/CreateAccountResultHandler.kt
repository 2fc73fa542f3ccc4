/*
 * Routes an account-creation result: a non-null user is saved as signed in, then email
 * confirmation shows; null makes the fragment report an error.
 */
package com.rallabex.android.scenes.signup

import app.model.user.User
import app.feed.SessionManager

class CreateAccountResultHandler(private val fragment: CreateAccountFragment) : Function1<User?, Unit> {
    override fun invoke(u: User?) {
        if (u != null) {
            SessionManager.saveSignedInUser(u)
            LoginActivity.showEmailConfirmation()
        } else {
            fragment.showErrorAndGoBack()
        }
    }
}
