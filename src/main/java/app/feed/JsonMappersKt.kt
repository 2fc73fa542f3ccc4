/*
 * Turns server JSON objects into the app's Episode, PlaylistItem, PodcastItem and User models, and
 * builds the small playing-context object sent back. Most keys are read through
 * SafeExtractor.extractOrNull with a fallback after ?:, so an absent key becomes an empty string,
 * zero, false, the current date or an enum default. The few reads made straight on JSONObject
 * throw JSONException when their key is missing. Parsers nest: an episode parses its podcast, a
 * playlist parses its owner as a basic user, and a full user parses its subscriptions and
 * playlists through PodcastMapper and PlaylistMapper.
 */
package app.feed

import app.api.AssetApi
import app.config.ApiHost
import app.library.Episode
import app.library.Playlist
import app.library.PlaylistItem
import app.library.PodcastItem
import app.library.Query
import app.model.enums.ContentType
import app.model.enums.LibrarySection
import app.model.enums.Visibility
import app.model.user.User
import app.json.JsonArrayMapper
import com.rallabex.android.R
import java.util.Date
import org.json.JSONObject

/**
 * Builds an Episode from one episode object. The keys podcast, publicationDate, durationString,
 * season and positionInSeason are read without a fallback, so an object lacking any of them makes
 * this throw. currentPosition is passed through unchanged as currentPositionPlaylist.
 */
fun parseEpisode(
        jsonObject: JSONObject,
        currentPosition: Int? = null): Episode = with(jsonObject) {
    // The id is looked up as "_id" first, then "id", then left empty. parsePodcast and
    // parseUserProfile try the two keys in the opposite order.
    val id = SafeExtractor.extractOrNull { getString("_id") } ?:
    SafeExtractor.extractOrNull { getString("id") } ?: ""
    // The podcast is parsed before the image URL because its imageUrl is the last fallback for the
    // episode image.
    val podcast = parsePodcast(getJSONObject("podcast"))
    // An imageId is preferred and turned into a full address by AssetApi.assetUrl. Otherwise the
    // raw imageUrl is used, and failing both, the podcast's image.
    val imageUrl =  SafeExtractor.extractOrNull { getString("imageId") } ?.let { AssetApi.assetUrl(it) } ?:
    SafeExtractor.extractOrNull { getString("imageUrl") } ?: podcast.imageUrl
    val duration = SafeExtractor.extractOrNull { getInt("durationInSeconds") } ?: 0
    val pos = SafeExtractor.extractOrNull { getInt("currentPosition") } ?: 0
    // Worked example for the progress below: with duration 200 and pos 50 and not finished,
    // progress is 0.25; once finished it is 1.0 whatever pos says.
    val isFinished = SafeExtractor.extractOrNull { getBoolean("finished") } ?: false
    // Without a positive duration the progress is reset to zero
    val progress = if(duration <= 0) 0.0 else if(isFinished) 1.0 else pos.toDouble() / duration

    // durationInSeconds is stored as at least 1, so a later division by it cannot be by zero. The
    // stream url is built from the id, so an empty id still yields a url.
    return Episode(
            id = id,
            name = SafeExtractor.stripHtml(SafeExtractor.extractOrNull { getString("name") } ?: ""),
            description = SafeExtractor.extractOrNull { getString("description") } ?: "",
            imageUrl = imageUrl,
            podcast = podcast,
            copyright = SafeExtractor.extractOrNull { getString("copyright") } ?: "",
            publicationDate = DateParser.parse(getString("publicationDate")),
            url = "${ApiHost.of("https://api.audioapp.example")}/episodes/${id}/url",
            durationString = getString("durationString"),
            durationInSeconds = if(duration > 0) duration else 1,
            lastPosition = pos,
            progressRatio = progress,
            finished = isFinished,
            season = getInt("season"),
            positionInSeason = getInt("positionInSeason"),
            listenCount = SafeExtractor.extractOrNull { getInt("listenCount") } ?: 0,
            shareCount = SafeExtractor.extractOrNull { getInt("shareCount") } ?: 0,
            explicit = SafeExtractor.extractOrNull { getBoolean("explicit") } ?: false,
            isLiked = SafeExtractor.extractOrNull { getBoolean("liked") } ?: false,
            likeCount = SafeExtractor.extractOrNull { getInt("likeCount") } ?: 0,
            playlist = SafeExtractor.extractOrNull {
                // The lookups inside this block are not individually guarded. A missing
                // playingContext, ownerName, position or type makes it throw, and so does a type
                // that matches no LibrarySection label through first. In those cases playlist
                // takes whatever extractOrNull returns.
                val playingContext = getJSONObject("playingContext")
                // The sort text from SortByReader, or an empty string, is handed to
                // SortSpecParser. sort is null whenever that parse yields null.
                Playlist(name = SafeExtractor.stripHtml(SafeExtractor.extractOrNull(
                        LabelReader(playingContext)) ?: ""),
                        ownerName =  playingContext.getString("ownerName"),
                        position =  playingContext.getInt("position"),
                        episodeCount =  SafeExtractor.extractOrNull(ItemCountReader(playingContext))
                            ?: 0,
                        type =  LibrarySection.values().first { it.label ==
                                playingContext.getString("type") },
                        customId =  SafeExtractor.extractOrNull(ContextIdReader(playingContext)),
                        query =  Query(sort = SafeExtractor.extractOrNull(SortSpecParser(
                                SafeExtractor.extractOrNull(SortByReader(playingContext)) ?: ""))))
            },
            currentPositionPlaylist = currentPosition)
}

/**
 * Builds a PlaylistItem from one playlist object. The keys owner and type are required; the owner
 * is parsed as a basic user, so no nested lists are read for it. type "episode" selects
 * ContentType.EPISODE, and any other value selects PODCAST.
 */
fun parsePlaylist(json: JSONObject): PlaylistItem = with(json) {
    val id = SafeExtractor.extractOrNull { getString("_id") } ?:
    SafeExtractor.extractOrNull { getString("id") } ?: ""
    // A missing privacy value is treated as the label "public" before it is matched against
    // Visibility labels.
    val privacyLabel = SafeExtractor.extractOrNull { getString("privacy") } ?: "public"
    // The liked-episodes flag replaces the server name with a localized resource title and also
    // sets shared.
    val isLikedPlaylist = SafeExtractor.extractOrNull { getBoolean("likedEpisodes") } ?: false
    return PlaylistItem(
            id = id,
            title = if(isLikedPlaylist) SafeExtractor.getStringRes(R.string.liked_episodes) else
                SafeExtractor.extractOrNull { getString("name") } ?: "",
            imageUrl = SafeExtractor.extractOrNull { getString("imageUrl") } ?: "",
            description = SafeExtractor.extractOrNull { getString("description") } ?: "",
            source = parseUserProfile(getJSONObject("owner"), true),
            owner = SafeExtractor.extractOrNull {
                // first throws when no Visibility label equals privacyLabel. That case, like an
                // absent key, ends in Visibility.PUBLIC.
                Visibility.values().first { v -> v.label == privacyLabel }
            } ?: Visibility.PUBLIC,
            itemCount = SafeExtractor.extractOrNull { getInt("contentCount") } ?: 0,
            createdAt = SafeExtractor.extractOrNull { DateParser.parse(getString("createdAt")) } ?: Date(),
            updatedAt = SafeExtractor.extractOrNull { DateParser.parse(getString("updatedAt")) } ?: Date(),
            followed = SafeExtractor.extractOrNull { getBoolean("owned") } ?: false,
            explicit = SafeExtractor.extractOrNull { getBoolean("explicit") } ?: false,
            currentEpisodeId = SafeExtractor.extractOrNull { getString("currentEpisode") },
            currentEpisodePosition = SafeExtractor.extractOrNull { getInt("currentEpisodePosition") },
            sortType = SafeExtractor.extractOrNull {
                // An unknown or absent playlistType falls back to LibrarySection.PLAYLIST in the
                // same way.
                LibrarySection.values().first { section -> section.label ==
                        getString("playlistType") }
            } ?: LibrarySection.PLAYLIST,
            listenLater = SafeExtractor.extractOrNull { getBoolean("contained") } ?: false,
            likeCount = SafeExtractor.extractOrNull { getInt("likeCount") } ?: 0,
            liked = SafeExtractor.extractOrNull { getBoolean("liked") } ?: false,
            kind = if(getString("type") == "episode") ContentType.EPISODE else ContentType.PODCAST,
            shared = isLikedPlaylist,
            firstItemFinished = SafeExtractor.extractOrNull { getBoolean("finished") } ?: false
    )
}

/**
 * Builds a PodcastItem, with every key read through extractOrNull. An empty object therefore still
 * produces an item, with empty strings, zero counts and the current date.
 */
fun parsePodcast(json: JSONObject): PodcastItem = with(json) {

    return PodcastItem(
            id = SafeExtractor.extractOrNull { getString("id") } ?:
            SafeExtractor.extractOrNull { getString("_id") } ?: "",
            name = SafeExtractor.stripHtml(SafeExtractor.extractOrNull { getString("name") } ?: ""),
            imageUrl = SafeExtractor.extractOrNull { getString("imageId") } ?.let { AssetApi.assetUrl(it) } ?: SafeExtractor.extractOrNull { getString("imageUrl") } ?: "",
            authorName = SafeExtractor.extractOrNull { getString("authorName") } ?: "",
            description = SafeExtractor.extractOrNull { getString("description") } ?: "",
            explicit = SafeExtractor.extractOrNull { getBoolean("subscribed") } ?: false,
            copyright = SafeExtractor.extractOrNull { getString("copyright") } ?: "",
            feedUrl = SafeExtractor.extractOrNull { getString("feedUrl") } ?: "",
            publicationDate = SafeExtractor.extractOrNull { DateParser.parse(getString("publicationDate")) } ?: Date(),
            lastModificationDate = SafeExtractor.extractOrNull { DateParser.parse(getString("lastModificationDate")) } ?: Date(),
            episodeLimit = SafeExtractor.extractOrNull { getInt("subscriberCount") } ?: 0,
            categories = SafeExtractor.extractOrNull {
                // Each element of categories is converted by CategoryMapper. An absent array gives
                // an empty list.
                JsonArrayMapper.map(getJSONArray("categories"), CategoryMapper)
            } ?: emptyList(),
            explicitContent = SafeExtractor.extractOrNull { getBoolean("explicit") } ?: false,
            owned = SafeExtractor.extractOrNull { getBoolean("owned") } ?: false,
            currentEpisodeId = SafeExtractor.extractOrNull { getString("currentEpisode") },
            currentEpisodePosition = SafeExtractor.extractOrNull { getInt("currentEpisodePosition") },
            website = SafeExtractor.extractOrNull { getString("link") } ?: "",
            firstEpisodeFinished = SafeExtractor.extractOrNull { getBoolean("finished") } ?: false
    )
}

/**
 * Builds a User. With basic true, it returns early with only the public profile fields. Otherwise
 * it also reads contact data, the token, counts, privacy flags and the nested subscriptions and
 * playlists.
 */
fun parseUserProfile(jsonObject: JSONObject,
                     basic: Boolean = false): User = with(jsonObject) {

    val id = SafeExtractor.extractOrNull { getString("id") } ?:
    SafeExtractor.extractOrNull { getString("_id") } ?: ""
    val firstName = SafeExtractor.extractOrNull { getString("firstName") } ?: ""
    val lastName = SafeExtractor.extractOrNull { getString("lastName") } ?: ""
    // An empty imageId means no asset id was given, and imageUrl is then kept as sent.
    val imageId = SafeExtractor.extractOrNull { getString("imageId") } ?: ""
    val loginType = SafeExtractor.extractOrNull { getString("loginType") } ?: ""

    var imageUrl = SafeExtractor.extractOrNull { getString("imageUrl") } ?: ""
    if(imageId != "")
        // An asset id overrides any imageUrl that was also present.
        imageUrl = AssetApi.assetUrl(imageId)

    if(basic) return User(
            id = id,
            name = if(firstName + lastName == "")  SafeExtractor.extractOrNull {
                getString("name")
            } ?: "" else "$firstName $lastName",
            imageUrl = imageUrl,
            description = SafeExtractor.extractOrNull { getString("description") } ?: "",
            firstname = firstName,
            lastname = lastName,
            followed = SafeExtractor.extractOrNull { getBoolean("followed") } ?: false,
            followerCount = SafeExtractor.extractOrNull { getInt("followerCount") } ?: 0,
            playlistCount = SafeExtractor.extractOrNull { getInt("playlistCount") } ?: 0,
            loginType = loginType,
            owned = SafeExtractor.extractOrNull { getBoolean("owned") } ?: false,
    )

    // privacy stays null when absent. The ?. calls below then give null, so both privacy flags
    // fall back to false.
    val privacy = SafeExtractor.extractOrNull { getJSONObject("privacy") }

    return User(
            id = id,
            name = if(firstName + lastName == "")  SafeExtractor.extractOrNull {
                getString("name")
            } ?: "" else "$firstName $lastName",
            imageUrl = imageUrl,
            description = SafeExtractor.extractOrNull { getString("description") } ?: "",
            firstname = firstName,
            lastname = lastName,
            email = SafeExtractor.extractOrNull { getString("email") } ?: "",
            phoneNumber = SafeExtractor.extractOrNull { getString("internationalPhoneNumber") } ?: "",
            identifier = SafeExtractor.extractOrNull { getString("identifier") } ?: "",
            token = SafeExtractor.extractOrNull { getString("token") } ?: "",
            siteUrl = SafeExtractor.extractOrNull { getString("website") } ?: "",
            followedToCount = SafeExtractor.extractOrNull { getInt("followingCount") } ?: 0,
            followerCount = SafeExtractor.extractOrNull { getInt("followerCount") } ?: 0,
            listenCount = SafeExtractor.extractOrNull { getInt("listenCount") } ?: 0,
            followed = SafeExtractor.extractOrNull { getBoolean("followed") } ?: false,
            subscriptions = SafeExtractor.extractOrNull {
                // Each subscription goes through PodcastMapper, that is, parsePodcast. A missing
                // array gives an empty mutable list.
                getJSONArray("subscriptions")
            }?.let { JsonArrayMapper.map(it, PodcastMapper) } ?: emptyList<PodcastItem>().toMutableList(),
            playlists = SafeExtractor.extractOrNull {
                // Each playlist goes through PlaylistMapper, that is, parsePlaylist, which parses
                // its owner with basic true. That stops the nesting at one level.
                getJSONArray("playlists")
            }?.let { JsonArrayMapper.map(it, PlaylistMapper) } ?: emptyList<PlaylistItem>().toMutableList(),
            subscriptionCount = SafeExtractor.extractOrNull { getInt("subscriptionCount") } ?: 0,
            playlistCount = SafeExtractor.extractOrNull { getInt("playlistCount") } ?: 0,
            loginType = loginType,
            privacyHideMySubscriptions = SafeExtractor.extractOrNull {
                privacy?.getBoolean("makeMySubscriptionsPrivate")
            } ?: false,
            privacyHidePlaylists = SafeExtractor.extractOrNull {
                privacy?.getBoolean("makeAllMySavedPlaylistPrivate")
            } ?: false,
            owned = SafeExtractor.extractOrNull { getBoolean("owned") } ?: false,
            active = SafeExtractor.extractOrNull { getBoolean("activated") } ?: false
    )
}

/**
 * Builds the context object from the playlist id and the section's label, the same label text that
 * parseEpisode matches a playingContext type against.
 */
fun createPlayingContextJson(playlistId: String, playingContextType: LibrarySection): JSONObject {
    return JSONObject().apply {
        put("id", playlistId)
        put("type", playingContextType.label)
    }
}
