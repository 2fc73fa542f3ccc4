/*
 * Only a false result triggers SignOutAction, after a 200 delay; true does nothing.
 */
package com.rallabex.android.scenes.signup

import app.feed.UiUtils

object DelayedSignOutHandler : Function1<Boolean, Unit> {

    override fun invoke(success: Boolean) {
        if (!success) {
            UiUtils.runDelayed(200, SignOutAction)
        }
    }
}
