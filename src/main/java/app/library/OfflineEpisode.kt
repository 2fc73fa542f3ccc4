/*
 * Stores a flat snapshot of an episode plus its podcast's fields, with @JvmField exposing each one
 * to Java callers as a plain public field. Episode.toOfflineEpisode fills it, and toEpisode
 * rebuilds an Episode from it. Equality, hashing and toString all cover the same 21 fields, so
 * adding or removing a field means updating all three.
 */
package app.library

import java.util.Date

class OfflineEpisode(
    @JvmField
    var id: String,
    @JvmField
    var name: String,
    @JvmField
    var description: String,
    @JvmField
    var imageUrl: String,
    @JvmField
    var durationString: String,
    @JvmField
    var podcastId: String,
    @JvmField
    var podcastName: String,
    @JvmField
    var podcastImageUrl: String,
    @JvmField
    var podcastDescription: String,
    @JvmField
    var podcastAuthorName: String,
    @JvmField
    var podcastLastModificationDate: Date,
    @JvmField
    var podcastPublicationDate: Date,
    @JvmField
    var publicationDate: Date,
    @JvmField
    var url: String,
    @JvmField
    var finalUrl: String,
    @JvmField
    var userId: String,
    @JvmField
    var downloadDate: Date,
    @JvmField
    var lastPosition: Int,
    @JvmField
    var durationInSeconds: Int,
    @JvmField
    var progressRatio: Double,
    @JvmField
    var finished: Boolean
) {
    /**
     * Rebuilds a downloaded Episode: isDownloaded is true, and downloadDate and finalUrl carry
     * over, while userId is dropped and likes, listen count, playlists, lock and sequence number
     * start from defaults. Episode's init then applies its rules again, so a stored progressRatio
     * of 0.9 or more comes back with finished true even if finished was stored false.
     */
    fun toEpisode(): Episode =
        Episode(
            id,
            name,
            description,
            imageUrl,
            PodcastItem(
                podcastId,
                podcastName,
                podcastDescription,
                podcastImageUrl,
                podcastAuthorName,
                publicationDate = podcastPublicationDate,
                lastModificationDate = podcastLastModificationDate
            ),
            publicationDate = publicationDate,
            url = url,
            durationString = durationString,
            durationInSeconds = durationInSeconds,
            lastPosition = lastPosition,
            progressRatio = progressRatio,
            finished = finished, isDownloaded = true, downloadDate = downloadDate,
            finalUrl = finalUrl,
            isLocked = false, sequenceNumber = 0,
            addedInPlaylists = emptyList(),
            isLiked = false, listenCount = 0
        )

    /**
     * Compares the fields one by one and returns false at the first mismatch, so two snapshots are
     * equal only when all 21 fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any other type are never equal to a snapshot.
        if (other !is OfflineEpisode) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (description != other.description) return false
        if (imageUrl != other.imageUrl) return false
        if (durationString != other.durationString) return false
        if (podcastId != other.podcastId) return false
        if (podcastName != other.podcastName) return false
        if (podcastImageUrl != other.podcastImageUrl) return false
        if (podcastDescription != other.podcastDescription) return false
        if (podcastAuthorName != other.podcastAuthorName) return false
        // The podcast dates, the publication date and downloadDate must match to the millisecond,
        // since Date equality compares their times.
        if (podcastLastModificationDate != other.podcastLastModificationDate) return false
        if (podcastPublicationDate != other.podcastPublicationDate) return false
        if (publicationDate != other.publicationDate) return false
        if (url != other.url) return false
        if (finalUrl != other.finalUrl) return false
        if (userId != other.userId) return false
        if (downloadDate != other.downloadDate) return false
        if (lastPosition != other.lastPosition) return false
        if (durationInSeconds != other.durationInSeconds) return false
        if (progressRatio != other.progressRatio) return false
        if (finished != other.finished) return false

        return true
    }

    /**
     * Folds the same 21 fields that equals checks, multiplying the running value by 31 before each
     * addition; Int fields are added as they are, finished adds 1 or 0, and Int overflow wraps
     * around.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + imageUrl.hashCode()
        result = 31 * result + durationString.hashCode()
        result = 31 * result + podcastId.hashCode()
        result = 31 * result + podcastName.hashCode()
        result = 31 * result + podcastImageUrl.hashCode()
        result = 31 * result + podcastDescription.hashCode()
        result = 31 * result + podcastAuthorName.hashCode()
        result = 31 * result + podcastLastModificationDate.hashCode()
        result = 31 * result + podcastPublicationDate.hashCode()
        result = 31 * result + publicationDate.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + finalUrl.hashCode()
        result = 31 * result + userId.hashCode()
        result = 31 * result + downloadDate.hashCode()
        result = 31 * result + lastPosition
        result = 31 * result + durationInSeconds
        result = 31 * result + progressRatio.hashCode()
        result = 31 * result + (if (finished) 1 else 0)
        return result
    }

    /**
     * Prints all 21 fields by name in declaration order, including the full description text.
     */
    override fun toString(): String =
        "OfflineEpisode(id=$id, name=$name, description=$description, imageUrl=$imageUrl, " +
            "durationString=$durationString, podcastId=$podcastId, podcastName=$podcastName, " +
            "podcastImageUrl=$podcastImageUrl, podcastDescription=$podcastDescription, " +
            "podcastAuthorName=$podcastAuthorName, podcastLastModificationDate=$podcastLastModificationDate, " +
            "podcastPublicationDate=$podcastPublicationDate, publicationDate=$publicationDate, url=$url, " +
            "finalUrl=$finalUrl, userId=$userId, downloadDate=$downloadDate, lastPosition=$lastPosition, " +
            "durationInSeconds=$durationInSeconds, progressRatio=$progressRatio, finished=$finished)"

}
