package app.library

import app.model.enums.ItemType
import app.model.user.AccountInfo
import app.model.user.SessionProvider
import app.model.user.UserWithEmail
import java.util.Date

/**
 * Library entry for a podcast; its title is the podcast name.
 */
class PodcastItem(
    id: String,
    name: String,
    description: String,
    imageUrl: String,
    val authorName: String,
    var explicit: Boolean = false,
    copyright: String = "",
    feedUrl: String = "",
    val publicationDate: Date,
    val lastModificationDate: Date,
    sequence: Int,
    var episodeLimit: Int = 4,
    count: Int,
    val categories: List<DefaultIdItem> = emptyList(),
    hidden: Boolean,
    featured: Boolean,
    note: String,
    rank: Int?,
    val website: String = "",
    total: Int,
    episode: Episode,
    archived: Boolean,
    val webLink: String = "https://www.podcasts.example/podcasts/$id",
) : UserWithEmail(
    id,
    name,
    imageUrl,
    description
), AccountInfo,
    SessionProvider {

    override val session: ItemType = ItemType.PODCAST

    /**
     * Reports the web link, which defaults to a podcast URL built from the id.
     */
    override val displayName: String = webLink
}
