/*
 * Deferred action that applies a fixed color to a window's navigation bar.
 */
package app.subscription.ui

import android.view.Window

internal class NavigationBarColorAction(
    private val window: Window,
    private val color: Int
) : () -> Unit {
    override fun invoke() {
        window.navigationBarColor = color
    }
}
