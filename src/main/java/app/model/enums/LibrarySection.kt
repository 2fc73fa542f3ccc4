/*
 * Library sections, each labeled with its name in lowercase kebab case, so CONTINUE_LISTENING
 * gives "continue-listening".
 */
package app.model.enums

enum class LibrarySection(val label: String) {
    LISTEN_LATER("listen-later"),
    PLAYLIST("playlist"),
    PODCAST("podcast"),
    SIMILAR_EPISODES("similar-episodes"),
    SUBSCRIPTIONS("subscriptions"),
    HISTORY("history"),
    DOWNLOADS("downloads"),
    CONTINUE_LISTENING("continue-listening"),
}
