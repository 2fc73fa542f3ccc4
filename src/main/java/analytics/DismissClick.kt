/*
 * Click handler that ignores the clicked view and only runs the stored callback.
 */
package analytics

import android.view.View
import kotlin.jvm.internal.Lambda

internal class DismissClick(val callback: () -> Unit) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(p1: View) {
        callback()
    }
}
