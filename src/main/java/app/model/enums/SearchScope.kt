/*
 * Five search scopes, ALL plus podcast, episode, playlist and account, each with a label.
 */
package app.model.enums

enum class SearchScope(val label: String) {
    ALL(""),
    PODCAST("podcast"),
    EPISODE("episode"),
    PLAYLIST("playlist"),
    ACCOUNT("account");
}
