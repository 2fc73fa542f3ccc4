/*
 * Named, colored tag with an id and a mutable selected flag.
 */
package app.library

import app.model.user.UserBase

class Tag(
    id: String,
    name: String,
    val color: Int
) : UserBase(id, name){
    @JvmField
    var selected: Boolean = false
}
