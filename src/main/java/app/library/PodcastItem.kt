package app.library

import app.model.enums.ItemType
import app.model.user.AccountInfo
import app.model.user.SessionProvider
import app.model.user.UserWithEmail
import java.util.Date

/**
 * Library entry for a podcast; its title is the podcast name. explicit holds the subscribed state
 * and episodeLimit the subscriber count, which the subscribe buttons change.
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
    var episodeLimit: Int = 4,
    val categories: List<DefaultIdItem> = emptyList(),
    explicitContent: Boolean = false,
    val owned: Boolean = false,
    val currentEpisodeId: String? = null,
    val currentEpisodePosition: Int? = null,
    val website: String = "",
    val firstEpisodeFinished: Boolean = false,
    val webLink: String = "https://www.podcasts.example/podcasts/$id",
) : UserWithEmail(
    id,
    name,
    imageUrl,
    description
), AccountInfo,
    SessionProvider {

    override val session: ItemType = ItemType.PODCAST

    val title: String
        get() = name

    /**
     * Reports the web link, which defaults to a podcast URL built from the id.
     */
    override val displayName: String = webLink
}
