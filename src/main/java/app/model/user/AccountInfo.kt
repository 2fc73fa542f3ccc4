package app.model.user

/**
 * Account identifier and display name.
 */
interface AccountInfo {
    /**
     * The id and the display name are returned separately.
     */
    fun getId(): String
    fun getDisplayName(): String
}
