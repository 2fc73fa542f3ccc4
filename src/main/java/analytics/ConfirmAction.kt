/*
 * Wraps a callback as a boolean result handler that opens login on false.
 */
package analytics

import kotlin.jvm.internal.Lambda
import app.navigation.AppNavigator

internal class ConfirmAction(callback: () -> Unit) : Lambda<Unit>(1), (Boolean) -> Unit {
  private val callback = callback

  override fun invoke(p1: Boolean) {
    if (!p1) {
      AppNavigator.openLoginScreen();
    }

    // Runs for both outcomes.
    callback()
  }
}
