/*
 * Enumerates download states: not downloaded, in progress, done, three distinct paused states, and
 * failed.
 */
package app.model.enums

enum class DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADING,
    DOWNLOADED,
    PAUSED,
    PAUSED_NO_WIFI,
    PAUSED_NO_CONNECTION,
    FAILED,
}
