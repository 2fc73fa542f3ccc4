/*
 * Maps the playlist, episode and podcast kinds to lowercase label strings.
 */
package app.model.enums

enum class ContentType(val label: String) {
    PLAYLIST("playlist"),
    EPISODE("episode"),
    PODCAST("podcast"),
}
