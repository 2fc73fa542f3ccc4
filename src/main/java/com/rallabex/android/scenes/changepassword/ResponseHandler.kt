/*
 * Single shared callback for AuthApi.signIn: a non-null user is saved to SessionManager and the
 * app moves to the main activity, while a null user is ignored.
 */
package com.rallabex.android.scenes.changepassword

import com.rallabex.android.scenes.signup.LoginActivity
import app.model.user.User
import app.feed.SessionManager

class ResponseHandler private constructor(): (User?) -> Unit {
    override fun invoke(user: User?) {
        user?.let {
            SessionManager.saveSignedInUser(user)
            LoginActivity.goToMainActivity()
        }
    }

    companion object {
        val instance = ResponseHandler()
    }
}
