/*
 * Named topic with an id and a mutable subscribed flag.
 */
package app.library

import app.model.user.UserBase

class Topic(
    id: String,
    name: String,
    var subscribed: Boolean = false
) : UserBase(id, name)
