/*
 * When invoked, sends the app back to its start screen through AppNavigator.
 */
package com.rallabex.android.scenes.signup

import app.navigation.AppNavigator

object SessionClearAction : Function0<Unit> {
    override fun invoke() {
        AppNavigator.goToStart()
    }

}
