/*
 * Adds the user's id to ListSorter's selected set and removes it from the deselected set, so it
 * ends up in only the first. It then calls updateButton on every PrimaryButtonControlView in the
 * instances list.
 */
package app.feed

import app.prefs.ListSorter
import app.model.user.User
import com.rallabex.android.views.PrimaryButtonControlView

class MarkSelectedAction(private val item: User) : Function0<Unit> {
    override fun invoke() {
        val tracker = ListSorter.getInstance()
        tracker.selectedIds.add(item.id)
        val tracker2 = ListSorter.getInstance()
        tracker2.deselectedIds.remove(item.id)
        val beenSelected = PrimaryButtonControlView.instances
        for (button in beenSelected) {
            button.updateButton()
        }
    }
}
