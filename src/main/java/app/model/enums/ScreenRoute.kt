/*
 * Screen destinations, labeled in lowercase kebab case. The labels "listen-later", "history" and
 * "downloads" match LibrarySection, but "similar-episode" and "subscription" differ, because
 * LibrarySection spells those in the plural.
 */
package app.model.enums

enum class ScreenRoute(val label: String) {
    HOME("home"),
    NOTIFICATION("notification"),
    SIMILAR_EPISODE("similar-episode"),
    LISTEN_LATER("listen-later"),
    PODCAST("podcast"),
    SUBSCRIPTION("subscription"),
    HISTORY("history"),
    DOWNLOADS("downloads"),
    SEARCH("search"),
    PLAYLIST("playlist"),
    CONTINUE_LISTENING("continue-listening"),
    PLAYING_CONTEXT("playing-context"),
    LINK("link"),
    MINI_PLAYER("mini-player")
}
