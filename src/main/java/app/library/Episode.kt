/*
 * Holds one playable episode and works out display state when it is built: a duration placeholder,
 * a finished flag taken from progress, and an icon fallback. The interface members are thin views
 * over its fields: level reads and writes listenCount, isActive reads and writes isLiked,
 * displayName is rallabexLink, and title and subtitle load the liked-episode strings. The
 * companion builds an empty placeholder and turns an episode into an OfflineEpisode, which
 * OfflineEpisode.toEpisode turns back into an Episode.
 */
package app.library

import app.feed.AppGlobals
import app.feed.DurationUtils
import app.feed.SafeExtractor
import app.model.enums.DownloadStatus
import app.model.enums.ItemType
import app.model.user.AccountInfo
import app.model.user.ItemView
import app.model.user.SessionProvider
import app.model.user.UserWithEmail
import com.rallabex.android.R
import app.feed.SessionManager
import java.util.Date

/**
 * Parameters without val or var, such as season, shareCount, likeCount and downloadState, are
 * not kept as properties.
 */
class Episode(
    id: String,
    name: String,
    description: String,
    imageUrl: String,
    val podcast: PodcastItem,
    copyright: String = "",
    val publicationDate: Date,
    var url: String,
    durationString: String,
    val durationInSeconds: Int = 0,
    var lastPosition: Int = 0,
    var progressRatio: Double = 0.0,
    var finished: Boolean = false,
    val isLocked: Boolean = false,
    season: Int = 0,
    positionInSeason: Int = 0,
    val sequenceNumber: Int = 0,
    shareCount: Int = 0,
    explicit: Boolean = false,
    val addedInPlaylists: List<PlaylistItem> = emptyList(),
    currentPositionPlaylist: Int? = null,
    downloadState: DownloadStatus = DownloadStatus.NOT_DOWNLOADED,
    isLiked: Boolean = false,
    var listenCount: Int = 0,
    categories: List<DefaultIdItem> = emptyList(),
    likeCount: Int = 0,
    private val isPrivate: Boolean = false,
    var playlist: Playlist? = null,
    val rallabexLink: String = "https://www.podcasts.example/episodes/$id",
    var isDownloaded: Boolean = false,
    var downloadDate: Date? = null,
    var icon: Int? = null,
    var isVisible: Boolean = true,
    var finalUrl: String? = null
) : UserWithEmail(id, name, imageUrl, description), ItemView, AccountInfo,
    SessionProvider {
    var duration: String = durationString
    var isLiked: Boolean = isLiked
    val tags: List<DefaultIdItem> = categories
    // Index of the episode in the list that shows it; renumbered after a removal.
    var position: Int = 0
    /**
     * Keeps the progressRatio given to the constructor so updateProgress can return to it after
     * finished is cleared; init never changes it.
     */
    private var originalProgressRatio = progressRatio

    init {
        // Show a placeholder when the duration string holds no usable time
        if (AppGlobals.toSeconds(durationString) <= 0) {
            duration = "--:--"
        }
        // An episode played to at least 90% counts as finished
        this.finished = this.finished || this.progressRatio >= 0.9
        // icon is read as the episode's position in the list it was loaded from, which the parser
        // passes as currentPositionPlaylist.
        icon = icon ?: currentPositionPlaylist
    }

    override val session: ItemType
        get() = ItemType.EPISODE
    /**
     * level maps to listenCount and writes the same field.
     */
    override var level: Int
        get() = listenCount
        set(value) {
            listenCount = value
        }
    override val title: String
        get() = SafeExtractor.getStringRes(R.string.added_to_liked_episodes)
    override val subtitle: String
        get() = SafeExtractor.getStringRes(R.string.removed_from_liked_episodes)
    override val displayName: String
        get() = rallabexLink

    override var isActive: Boolean
        get() = isLiked
        set(value) {
            isLiked = value
        }

    /**
     * Seek target in milliseconds: a finished episode restarts at 0, otherwise lastPosition
     * seconds times 1000, e.g. 95 gives 95000; widening to Long first keeps large positions from
     * overflowing Int.
     */
    fun getSeekPositionMillis(): Long {
        return if (finished) 0L else (lastPosition.toLong() * 1000)
    }

    /**
     * Sets progressRatio from finished rather than from lastPosition: 1.0 when finished, else the
     * constructor value. Example: built with 0.95, init sets finished true and this call then sets
     * 1.0; if finished is later set false, the call restores 0.95.
     */
    fun updateProgress() {
        progressRatio = if (finished) 1.0 else originalProgressRatio
    }

    companion object {
        /**
         * Placeholder with blank ids, the current time for every date field and isDownloaded set
         * to true; all other flags and counts are false or zero.
         */
        fun empty(): Episode = Episode(
            id = "",
            name = "",
            description = "",
            imageUrl = "Url",
            podcast = PodcastItem(
                "",
                "",
                "",
                "",
                "",
                publicationDate = Date(),
                lastModificationDate = Date()
            ),
            publicationDate = Date(),
            url = "",
            durationString = "",
            durationInSeconds = 0, lastPosition = 0,
            progressRatio = 0.0, finished = false,
            isLocked = false, sequenceNumber = 0,
            addedInPlaylists = emptyList(),
            isLiked = false,
            isDownloaded = true, listenCount = 0
        )

        /**
         * Copies episode and podcast fields into the offline form; finalUrl falls back to url,
         * userId is the session's user at call time and date becomes downloadDate.
         */
        fun toOfflineEpisode(
            episode: Episode,
            date: Date,
            pSession: Int? = null,
            manualOrPerPodcast: Int = 0
        ): OfflineEpisode {
            val podcast = episode.podcast
            // Fraction of the episode heard, e.g. 300 of 1200 seconds gives 0.25; with
            // durationInSeconds 0 the Double division yields NaN or Infinity rather than throwing.
            val progress = episode.lastPosition.toDouble() / episode.durationInSeconds
            // This value is lastPosition in seconds and fills OfflineEpisode's lastPosition slot,
            // while progress fills its progressRatio slot, forced to 1.0 for finished episodes.
            val progressRatio = episode.lastPosition
            val urlToLoad = episode.url
            return OfflineEpisode(
                episode.id,
                episode.name,
                episode.description,
                episode.imageUrl,
                episode.duration,
                podcast.id,
                podcast.name,
                podcast.imageUrl,
                podcast.description,
                podcast.authorName,
                podcast.lastModificationDate,
                podcast.publicationDate,
                episode.publicationDate,
                urlToLoad,
                episode.finalUrl ?: urlToLoad,
                SessionManager.getInstance().getUserId(),
                date,
                progressRatio,
                episode.durationInSeconds,
                if (episode.finished) 1.0 else progress,
                false
            )
        }
    }
}
