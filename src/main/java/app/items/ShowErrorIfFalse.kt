/*
 * Result callback that calls AppNavigator.showError only when passed false; true is ignored.
 */
package app.items

import app.navigation.AppNavigator

internal object ShowErrorIfFalse : (Boolean) -> Unit {

  override fun invoke(it: Boolean) {
    when {
      !it -> AppNavigator.showError()
    }
  }
}
