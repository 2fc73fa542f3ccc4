/*
 * Logs out through AppNavigator when handed false; a null or non-Boolean argument makes the cast
 * throw.
 */
package app.feed

import app.navigation.AppNavigator

object DisabledLogoutAction : Function1<Any?, Unit> {
    override fun invoke(enabled: Any?) {
        if (!(enabled as Boolean)) {
            AppNavigator.logout()
        }
    }
}
