/*
 * Four library tabs, each carrying its lowercase plural name as a label string.
 */
package app.model.enums

enum class LibraryTab(val label: String) {
    PODCASTS("podcasts"),
    EPISODES("episodes"),
    SUBSCRIPTIONS("subscriptions"),
    PLAYLISTS("playlists"),
}
