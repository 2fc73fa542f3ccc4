package app.library

import app.model.enums.BrowseItemType
import app.model.user.UserBase

class CategoryItem(id: String,
                   name: String,
                   val count: Int? = null,
                   val rank: Int? = null,
                   val type: BrowseItemType = BrowseItemType.CATEGORY,
                   val children: List<DefaultIdItem>? = null,
                   val expanded: Boolean = false
) : UserBase(id, name) {
    var name2 = name
    /**
     * The id reads name2, which starts as the name, not the id argument.
     */
    override val id: String
        get() {
            return name2
        }
}
