/*
 * Four share kinds, IMAGE_TITLE, EPISODE, PODCAST and PLAYLIST, with no attached data.
 */
package app.model.enums

enum class ShareType {
    IMAGE_TITLE,
    EPISODE,
    PODCAST,
    PLAYLIST
}
