package app.model.user

/**
 * Identity holder — UserBase carries (id, name); UserWithEmail adds email, which holds the image
 * URL, and avatarUrl, which holds the description text. imageUrl and description name the same
 * two fields.
 */
open class UserWithEmail(
    id: String,
    name: String,
    var email: String,
    var avatarUrl: String,
) : UserBase(id, name) {
    var imageUrl: String
        get() = email
        set(value) { email = value }
    var description: String
        get() = avatarUrl
        set(value) { avatarUrl = value }
}
