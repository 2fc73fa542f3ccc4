/*
 * Moves the user's id out of ListSorter's selected set and into the deselected set, the reverse of
 * MarkSelectedAction. It then calls updateButton on every PrimaryButtonControlView in the
 * instances list.
 */
package app.feed

import app.prefs.ListSorter
import app.model.user.User
import com.rallabex.android.views.PrimaryButtonControlView

class MarkUnselectedAction(private val item: User) : Function0<Unit> {
    override fun invoke() {
        val tracker = ListSorter.getInstance()
        tracker.selectedIds.remove(item.id)
        val tracker2 = ListSorter.getInstance()
        tracker2.deselectedIds.add(item.id)
        val beenSelected = PrimaryButtonControlView.instances
        for (button in beenSelected) {
            button.updateButton()
        }
    }
}
