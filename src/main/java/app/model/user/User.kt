package app.model.user

import app.feed.SessionManager
import app.library.PlaylistItem
import app.library.PodcastItem

/**
 * An account as parseUserProfile reads it. The inherited email holds the image URL (see
 * UserWithEmail); the account's e-mail address is emailAddress.
 */
class User(
    id: String = "",
    name: String = "",
    imageUrl: String = "",
    description: String = "",
    firstname: String = "",
    lastname: String = "",
    email: String = "",
    var phoneNumber: String = "",
    var identifier: String = "",
    var token: String = "",
    siteUrl: String = "",
    followedToCount: Int = 0,
    var followerCount: Int = 0,
    var listenCount: Int = 0,
    followed: Boolean = false,
    var subscriptions: MutableList<PodcastItem> = mutableListOf(),
    var playlists: MutableList<PlaylistItem> = mutableListOf(),
    var subscriptionCount: Int = 0,
    var playlistCount: Int = 0,
    var loginType: String = "",
    privacyHideMySubscriptions: Boolean = false,
    privacyHidePlaylists: Boolean = false,
    @JvmField var owned: Boolean = false,
    var active: Boolean = false,
) : UserWithEmail(id, name, imageUrl, description), AccountInfo {
    var firstName = firstname
    var lastName = lastname
    var emailAddress = email
    var website = siteUrl
    var followingCount = followedToCount
    var followersCount by this::followerCount
    var following = followed
    val isFollowing get() = following
    var subscriptionsPrivate = privacyHideMySubscriptions
    var playlistsPrivate = privacyHidePlaylists

    /** The signed-in account itself, by id or as the server marks it. */
    val isMe get() = owned || (id != "" && id == SessionManager.getUserId())
    val isCurrentUser get() = isMe

    /** Login answers carry the account id; an answer without one names no account. */
    val isRegistered get() = id != ""

    val shareLink = "https://www.podcasts.example/users/$id"

    /** Deep-link path that MainActivity.handleDeepLink opens. */
    val qrCode = "/users/$id"

    override val displayName: String
        get() = shareLink
}
