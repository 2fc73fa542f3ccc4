package app.library

import android.view.View
import app.model.user.OptionItem
import app.model.user.UserBase
import com.rallabex.android.R

/**
 * icon is never null after construction: it ends up as the check drawable, the given icon or the
 * empty placeholder.
 */
class ActionItem(
    id: String,
    name: String,
    var icon: Int? = null,
    var onClick: ((View) -> Unit)? = null,
    var additionalInfo: String? = "",
    val isSelected: Boolean = false,
    useCheckIcon: Boolean = false,
    var value: OptionItem? = null
) : UserBase(id, name) {
    init {
        // The check icon wins; without any icon an empty placeholder keeps the layout aligned
        if (useCheckIcon) {
            icon = R.drawable.ic_check_blue
        } else if (icon == null) {
            icon = R.drawable.ic_none
        }
    }
}
