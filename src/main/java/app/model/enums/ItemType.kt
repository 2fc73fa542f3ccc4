/*
 * Maps the podcast, episode, playlist and user kinds to lowercase labels.
 */
package app.model.enums

enum class ItemType(val label: String) {
    PODCAST("podcast"),
    EPISODE("episode"),
    PLAYLIST("playlist"),
    USER("user");
}
