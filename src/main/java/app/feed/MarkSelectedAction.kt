package app.feed

import app.data.PreferenceDataStore
import app.model.User
import com.rallabex.android.views.PrimaryButtonControlView

class MarkSelectedAction(private val item: User) : Function0<Unit> {
    /**
     * Adding to one set and removing from the other keeps the id in one set; every button is then
     * refreshed.
     */
    override fun invoke() {
        val tracker = PreferenceDataStore.getInstance()
        tracker.selectedIds.add(item.id)
        val tracker2 = PreferenceDataStore.getInstance()
        tracker2.deselectedIds.remove(item.id)
        val beenSelected = PrimaryButtonControlView.instances
        for (button in beenSelected) {
            button.updateButton()
        }
    }
}
