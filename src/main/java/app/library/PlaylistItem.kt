/*
 * Library entry for a playlist that maps its fields onto the shared item interfaces. The
 * constructor picks, from sortType, the display name it passes to UserWithEmail. The overridden
 * properties read or write the liked flag, the like count and the web link.
 */
package app.library

import app.feed.UiUtils
import app.model.user.User
import app.model.enums.ContentType
import app.model.enums.ItemType
import app.model.enums.LibrarySection
import app.model.enums.Visibility
import app.model.user.AccountInfo
import app.model.user.ItemView
import app.model.user.SessionProvider
import app.model.user.UserWithEmail
import com.rallabex.android.R
import java.util.Date

class PlaylistItem(
    id: String,
    title: String,
    imageUrl: String,
    description: String = "",
    val source: User,
    val owner: Visibility,
    var itemCount: Int = 0,
    var position: Int = 0,
    var liked: Boolean = false,
    val items: MutableList<UserWithEmail> = mutableListOf(),
    val kind: ContentType = ContentType.EPISODE,
    createdAt: Date,
    updatedAt: Date,
    var likeCount: Int = 0,
    val categories: List<DefaultIdItem> = emptyList(),
    val followed: Boolean = false,
    val explicit: Boolean = false,
    val currentEpisodeId: String? = null,
    val currentEpisodePosition: Int? = null,
    val sortType: LibrarySection = LibrarySection.PLAYLIST,
    var listenLater: Boolean = false,
    val firstItemFinished: Boolean = false,
    val webLink: String = "https://www.podcasts.example/playlists/$id",
    val shared: Boolean = false
) : UserWithEmail(
    id,
    when (sortType) {
        /**
         * Built-in sections such as listen later, history or downloads get a localized label; any
         * other sortType keeps the given title.
         */
        LibrarySection.LISTEN_LATER -> UiUtils.getStringRes(
            R.string.listen_later
        )

        LibrarySection.SIMILAR_EPISODES -> UiUtils.getStringRes(
            R.string.similar_episodes
        )

        LibrarySection.SUBSCRIPTIONS -> UiUtils.getStringRes(
            R.string.subscriptions
        )

        LibrarySection.HISTORY -> UiUtils.getStringRes(
            R.string.history
        )

        LibrarySection.DOWNLOADS -> UiUtils.getStringRes(
            R.string.cap_downloads
        )

        else -> title
    },
    imageUrl,
    description
), ItemView,
    AccountInfo, SessionProvider {

    override val session: ItemType = ItemType.PLAYLIST

    // Returns the added-to-liked-playlist string on each read, not the constructor's title, which
    // only reaches the superclass.
    override val title: String
        get() = UiUtils.getStringRes(
            R.string.added_to_liked_playlist
        )

    override val subtitle: String
        get() = UiUtils.getStringRes(
            R.string.removed_from_liked_playlist
        )

    // Reads and writes likeCount, so setting level changes the like count.
    override var level: Int
        get() = likeCount
        set(value) {
            likeCount = value
        }

    // Set once at construction, so it matches webLink, which is a val and cannot change.
    override val displayName: String = webLink

    // Backed by liked, so toggling isActive toggles the liked state.
    override var isActive: Boolean
        get() = liked
        set(value) {
            liked = value
        }
}
