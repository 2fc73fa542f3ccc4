// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Renders store objects as the JSON shapes the app's parsers read, as seen by one viewer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.List;
import java.util.Set;
import stubserver.Store.Episode;
import stubserver.Store.Note;
import stubserver.Store.Playlist;
import stubserver.Store.Podcast;
import stubserver.Store.Progress;
import stubserver.Store.User;

final class View {
    static final String ASSET_BASE = "https://api.app.example/assets/";
    private static final Set<String> SECTIONS = Set.of("listen-later", "playlist", "podcast", "similar-episodes",
            "subscriptions", "history", "downloads", "continue-listening");

    final Store s;
    final User me;

    View(Store s, User me) { this.s = s; this.me = me; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null || v instanceof String str && str.isEmpty()) continue;
            if (v instanceof JsonElement j) o.add(k, j);
            else if (v instanceof Number n) o.addProperty(k, n);
            else if (v instanceof Boolean b) o.addProperty(k, b);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(List<? extends JsonElement> items) { JsonArray a = new JsonArray(); items.forEach(a::add); return a; }

    static String blankToNull(String s) { return s == null || s.isBlank() ? null : s.trim(); }

    private boolean isMe(String userId) { return me != null && me.id.equals(userId); }

    private Progress progress(String episodeId) { return me == null ? null : me.progress.get(episodeId); }

    JsonObject episode(Episode e) {
        Podcast p = s.podcastOf(e);
        Progress pr = progress(e.id);
        JsonObject o = obj("id", e.id, "name", e.name, "description", e.description, "imageId", e.imageId,
                "podcast", podcast(p), "podcastId", p.id, "copyright", p.copyright, "publicationDate", e.publicationDate,
                "durationString", Store.duration(e.durationInSeconds), "durationInSeconds", e.durationInSeconds,
                "currentPosition", pr == null ? 0 : pr.position, "finished", pr != null && pr.finished,
                "season", e.season, "positionInSeason", e.positionInSeason, "listenCount", e.listenCount,
                "shareCount", e.shareCount, "explicit", e.explicit || p.explicit,
                "liked", me != null && me.likedEpisodes.contains(e.id), "likeCount", s.episodeLikes(e.id), "language", p.language);
        if (pr != null && validContext(pr.context)) o.add("playingContext", pr.context);
        return o;
    }

    private static boolean validContext(JsonObject c) {
        try {
            return c != null && c.has("ownerName") && c.get("position").getAsInt() >= 0 && SECTIONS.contains(c.get("type").getAsString());
        } catch (RuntimeException e) { return false; }
    }

    JsonObject podcast(Podcast p) {
        JsonArray cats = new JsonArray();
        for (String c : p.categories) {
            String top = Store.topCategory(c);
            cats.add(obj("nameKey", c.substring(c.indexOf('/') + 1), "parentKey", top));
        }
        Episode current = null;
        if (me != null) for (Episode e : s.episodesOf(p.id)) {
            Progress pr = me.progress.get(e.id);
            if (pr != null && (current == null || pr.updatedAt.compareTo(me.progress.get(current.id).updatedAt) > 0)) current = e;
        }
        Progress cp = current == null ? null : me.progress.get(current.id);
        return obj("id", p.id, "name", p.name, "imageId", p.imageId, "imageUrl", p.imageUrl, "authorName", p.authorName,
                "description", p.description, "subscribed", me != null && me.subscriptions.contains(p.id),
                "copyright", p.copyright, "feedUrl", p.feedUrl, "publicationDate", p.publicationDate,
                "lastModificationDate", s.lastModified(p), "subscriberCount", s.subscriberCount(p.id), "categories", cats,
                "explicit", p.explicit, "owned", false, "currentEpisode", current == null ? null : current.id,
                "currentEpisodePosition", cp == null ? null : cp.position, "link", p.link, "finished", cp != null && cp.finished,
                "language", p.language, "episodeCount", s.episodesOf(p.id).size());
    }

    JsonObject playlist(Playlist p, String contentId) {
        boolean episodes = "episode".equals(p.type);
        String image = null, current = null;
        Integer currentPos = null;
        boolean explicit = false, firstFinished = false;
        String latest = "";
        for (String id : p.items) {
            Episode e = episodes ? s.episodes.get(id) : null;
            Podcast pod = episodes ? (e == null ? null : s.podcastOf(e)) : s.podcasts.get(id);
            if (pod == null) continue;
            if (image == null) {
                String img = e != null && e.imageId != null ? e.imageId : pod.imageId;
                image = img != null ? ASSET_BASE + img + ".jpeg" : pod.imageUrl;
                Progress fp = progress(id);
                firstFinished = fp != null && fp.finished;
            }
            explicit |= pod.explicit || e != null && e.explicit;
            Progress pr = progress(id);
            if (e != null && pr != null && !pr.finished && pr.updatedAt.compareTo(latest) > 0) { latest = pr.updatedAt; current = id; currentPos = pr.position; }
        }
        User owner = s.users.get(p.ownerId);
        return obj("id", p.id, "name", p.name, "description", p.description, "imageUrl", image,
                "owner", owner == null ? obj("id", p.ownerId) : user(owner, false), "privacy", p.privacy,
                "contentCount", p.items.size(), "createdAt", p.createdAt, "updatedAt", p.updatedAt, "owned", isMe(p.ownerId),
                "explicit", explicit, "currentEpisode", current, "currentEpisodePosition", currentPos, "playlistType", "playlist",
                "contained", contentId == null ? null : p.items.contains(contentId), "likeCount", s.playlistLikes(p.id),
                "liked", me != null && me.likedPlaylists.contains(p.id), "type", p.type,
                "likedEpisodes", p.likedEpisodes ? Boolean.TRUE : null, "finished", firstFinished);
    }

    static String displayName(User u) {
        String n = blankToNull(u.name);
        if (n != null) return n;
        return ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
    }

    JsonObject user(User u, boolean full) {
        boolean own = isMe(u.id);
        List<Playlist> visible = s.createdBy(u, me, true);
        JsonObject o = obj("id", u.id, "firstName", u.firstName, "lastName", u.lastName, "name", displayName(u),
                "imageId", u.imageId, "imageUrl", u.imageUrl, "loginType", u.loginType, "description", u.description,
                "identifier", u.identifier, "website", u.website, "followed", me != null && me.following.contains(u.id),
                "followerCount", s.followers(u).size(), "followingCount", u.following.size(),
                "playlistCount", visible.size(), "owned", own);
        if (!full) return o;
        o.addProperty("listenCount", u.progress.size());
        o.addProperty("subscriptionCount", u.subscriptions.size());
        if (own || !u.privacy.makeMySubscriptionsPrivate)
            o.add("subscriptions", arr(u.subscriptions.stream().limit(3).map(s.podcasts::get).filter(x -> x != null).map(this::podcast).toList()));
        o.add("playlists", arr(visible.stream().limit(3).map(p -> playlist(p, null)).toList()));
        if (own) {
            JsonObject extra = obj("email", u.email, "internationalPhoneNumber", u.internationalPhoneNumber,
                    "privacy", obj("makeMySubscriptionsPrivate", u.privacy.makeMySubscriptionsPrivate,
                            "makeAllMySavedPlaylistPrivate", u.privacy.makeAllMySavedPlaylistPrivate),
                    "activated", u.activated, "onboarded", u.onboarded, "languageCode", u.languageCode,
                    "birthday", u.birthday, "gender", u.gender, "topics", arr(u.topics.stream().map(JsonPrimitive::new).toList()));
            extra.entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
        }
        return o;
    }

    JsonObject note(Note n) {
        Episode e = s.episodes.get(n.episodeId);
        return obj("id", n.id, "name", n.name, "wasViewed", n.wasViewed, "createdAt", n.createdAt,
                "on", e == null ? null : obj("episode", episode(e)));
    }
}
