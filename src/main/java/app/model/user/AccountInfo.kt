package app.model.user

/**
 * Account identifier and display name.
 */
interface AccountInfo {
    /**
     * The id comes from UserBase; this is the display name.
     */
    val displayName: String
}
