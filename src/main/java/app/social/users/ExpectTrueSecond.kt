/*
 * Navigates back when given false and leaves navigation unchanged when given true.
 */
package app.social.users

import app.navigation.AppNavigator

object ExpectTrueSecond : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        if (!value) {
            AppNavigator.navigateBack()
        }
    }
}
