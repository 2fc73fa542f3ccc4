/*
 * Row model for a browse category, adding optional start and end icons, an item type, optional
 * child items and an expanded flag to the id and name from UserBase.
 */
package app.library

import app.model.enums.BrowseItemType
import app.model.user.UserBase

class CategoryItem(id: String,
                   name: String,
                   val startIcon: Int? = null,
                   @JvmField
                   val endIcon: Int? = null,
                   val type: BrowseItemType = BrowseItemType.CATEGORY,
                   val children: List<DefaultIdItem>? = null,
                   @JvmField
                   val expanded: Boolean = false,
) : UserBase(id, name) {
    /**
     * Text shown for the row; starts as the name.
     */
    @JvmField
    var name2 = name
}
