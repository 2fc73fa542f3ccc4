/*
 * When invoked, returns to the start screen; DelayedSignOutHandler schedules it after a false
 * result.
 */
package com.rallabex.android.scenes.signup

import app.navigation.AppNavigator

object SignOutAction : Function0<Unit> {
    override fun invoke() {
        AppNavigator.goToStart()
    }

}
