/*
 * Describes a saved library view: a name, owner, section type and the Query that selects its
 * episodes, with its id taken from customId or a fresh UUID.
 */
package app.library

import app.feed.SafeExtractor
import app.model.enums.LibrarySection
import app.model.user.UserBase

class Playlist(
    name: String,
    val ownerName: String,
    var position: Int,
    val episodeCount: Int,
    type: LibrarySection,
    query: Query,
    customId: String? = null
) : UserBase(customId ?: SafeExtractor.generateUuid(), name) {
    val type: LibrarySection = type
    val query: Query = query
    val customId: String? = customId

    override fun hashCode(): Int {
        return super.hashCode()
    }

    /**
     * Example: name A, owner B, label L, a hash sum of 7 and 3 episodes give the key ABL73.
     */
    fun buildKey(): String {
        // The sort and filter hashes are summed into a single number
        return name + ownerName + type.label +
                ((query.sort?.hashCode() ?: 0) + query.filters.hashCode()) + episodeCount
    }

    /**
     * The copy takes its episode count from query.total, or 0 when that is absent, and gets a new
     * UUID when customId is null.
     */
    fun copy(): Playlist {
        return Playlist(
            name,
            ownerName,
            position,
            query.total ?: 0,
            type,
            Query(query.limit, query.page, query.sort, query.filters),
            customId
        )
    }
}
