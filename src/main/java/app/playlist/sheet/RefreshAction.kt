/*
 * Resets the sheet's query, then reloads playlists. It is handed to the retry row after a failed
 * load.
 */
package app.playlist.sheet

class RefreshAction(
    private val sheet: CreatePlaylistSheet
) : Function0<kotlin.Unit> {
    override fun invoke() {
        sheet.apply {
            getQuery().reset()
            onPaginationReset()
        }
    }
}
