package app.model.user

/**
 * Identity holder — UserBase carries (id, name); UserWithEmail adds avatarUrl and email.
 */
open class UserWithEmail(
    id: String,
    name: String,
    var avatarUrl: String,
    var email: String,
) : UserBase(id, name)
