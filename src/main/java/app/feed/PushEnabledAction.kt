/*
 * Turns push on in ListSorter when handed true; false leaves the setting untouched, and null or
 * non-Boolean throws.
 */
package app.feed

import app.prefs.ListSorter

object PushEnabledAction : Function1<Any?, Unit> {
    override fun invoke(enabled: Any?) {
        if (enabled as Boolean) {
            ListSorter.getInstance().setPushEnabled(true)
        }
    }
}
