// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// In-memory data: model classes, seed loading, look-ups, sorting and paging helpers.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BiFunction;

final class Store {
    static final class Privacy { boolean makeMySubscriptionsPrivate, makeAllMySavedPlaylistPrivate; }

    static final class Progress { int position; boolean finished, dismissed; String updatedAt; JsonObject context; }

    static final class Note { String id, name, episodeId, createdAt; boolean wasViewed; }

    static final class SearchEntry { String id, name, createdAt; }

    static final class User {
        String id, email, password, identifier, name, firstName, lastName, description, website, imageId, imageUrl,
                loginType = "email", internationalPhoneNumber, languageCode, birthday, gender, createdAt,
                notificationsSeenAt, token, confirmationCode, resetCode;
        boolean activated, onboarded;
        JsonObject signup;
        Privacy privacy = new Privacy();
        Map<String, Boolean> notificationSettings = new LinkedHashMap<>();
        List<String> topics = new ArrayList<>(), following = new ArrayList<>(), subscriptions = new ArrayList<>(),
                likedEpisodes = new ArrayList<>(), likedPlaylists = new ArrayList<>(), listenLater = new ArrayList<>(),
                registrationTokens = new ArrayList<>();
        Map<String, Progress> progress = new LinkedHashMap<>();
        List<Note> notifications = new ArrayList<>();
        List<SearchEntry> searchHistory = new ArrayList<>();
    }

    static final class Podcast {
        String id, name, authorName, description, imageId, imageUrl, language = "en", feedUrl, link, copyright,
                publicationDate;
        boolean explicit;
        List<String> categories = new ArrayList<>();
    }

    static final class Episode {
        String id, podcastId, name, description, imageId, publicationDate;
        int durationInSeconds, season = 1, positionInSeason, listenCount, shareCount;
        boolean explicit;
    }

    static final class Playlist {
        String id, ownerId, name, description, type = "episode", privacy = "public", createdAt, updatedAt;
        List<String> items = new ArrayList<>();
        transient boolean likedEpisodes;
    }

    static final class Asset { final byte[] bytes; final String ownerId; Asset(byte[] b, String o) { bytes = b; ownerId = o; } }

    static final class Seed { List<User> users = List.of(); List<Podcast> podcasts = List.of(); List<Episode> episodes = List.of(); List<Playlist> playlists = List.of(); }

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final String LIKED_PREFIX = "liked-";
    private static final SecureRandom RND = new SecureRandom();

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Podcast> podcasts = new LinkedHashMap<>();
    final Map<String, Episode> episodes = new LinkedHashMap<>();
    final Map<String, Playlist> playlists = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Asset> assets = new HashMap<>();
    final Set<String> seedImages = new HashSet<>();
    final List<JsonObject> reports = new ArrayList<>();
    private int seq = 1000;

    Store(Path seedFile) {
        Seed seed;
        try {
            seed = new Gson().fromJson(Files.readString(seedFile, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedFile.toAbsolutePath() + " (set -Dstub.seed)", e);
        }
        for (Podcast p : seed.podcasts) { p.publicationDate = norm(p.publicationDate); podcasts.put(p.id, p); seedImage(p.imageId); }
        for (Episode e : seed.episodes) {
            if (!podcasts.containsKey(e.podcastId)) throw new IllegalStateException("episode " + e.id + ": unknown podcast");
            e.publicationDate = norm(e.publicationDate);
            episodes.put(e.id, e);
            seedImage(e.imageId);
        }
        for (User u : seed.users) {
            u.createdAt = norm(u.createdAt);
            if (u.notificationsSeenAt != null) u.notificationsSeenAt = norm(u.notificationsSeenAt);
            for (Progress pr : u.progress.values()) pr.updatedAt = norm(pr.updatedAt);
            for (Note n : u.notifications) n.createdAt = norm(n.createdAt);
            for (SearchEntry s : u.searchHistory) s.createdAt = norm(s.createdAt);
            for (String k : List.of("subscriptions", "recommendedEpisodesAndPodcasts", "mentions", "productUpdates"))
                u.notificationSettings.putIfAbsent(k, true);
            users.put(u.id, u);
            if (u.token != null) sessions.put(u.token, u.id);
            seedImage(u.imageId);
        }
        for (Playlist p : seed.playlists) { p.createdAt = norm(p.createdAt); p.updatedAt = norm(p.updatedAt == null ? p.createdAt : p.updatedAt); playlists.put(p.id, p); }
    }

    private void seedImage(String id) { if (id != null && !id.isEmpty()) seedImages.add(id); }

    static String now() { return ISO.format(Instant.now()); }

    static String norm(String s) {
        if (s == null || s.isBlank()) return now();
        try { return ISO.format(Instant.parse(s)); } catch (RuntimeException e) {
            return ISO.format(LocalDate.parse(s.substring(0, 10)).atStartOfDay(ZoneOffset.UTC));
        }
    }

    static Instant instant(String s) { try { return Instant.parse(s); } catch (RuntimeException e) { return Instant.EPOCH; } }

    static String lenientDate(String s) {
        if (s == null || s.isBlank()) return null;
        for (String f : List.of("EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd'T'HH:mm:ss[.SSS]X", "yyyy-MM-dd", "dd/MM/yyyy"))
            try {
                var fmt = DateTimeFormatter.ofPattern(f, Locale.US);
                var t = fmt.parseBest(s.trim(), ZonedDateTime::from, LocalDate::from);
                return (t instanceof ZonedDateTime z ? z.toLocalDate() : (LocalDate) t).toString();
            } catch (RuntimeException ignored) { }
        return s.trim();
    }

    static String duration(int s) {
        return s >= 3600 ? String.format("%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60) : String.format("%02d:%02d", s / 60, s % 60);
    }

    String newId(String prefix) { return prefix + (++seq); }

    static String token() { byte[] b = new byte[18]; RND.nextBytes(b); return Base64.getUrlEncoder().withoutPadding().encodeToString(b); }

    static String code() { return String.format("%06d", RND.nextInt(1_000_000)); }

    User sessionUser(String token) { String id = token == null ? null : sessions.get(token); return id == null ? null : users.get(id); }

    String newSession(User u) { String t = token(); sessions.put(t, u.id); return t; }

    User findByLogin(String login) {
        if (login == null || login.isBlank()) return null;
        String l = login.trim();
        for (User u : users.values())
            if (l.equalsIgnoreCase(u.email) || l.equalsIgnoreCase(u.identifier) || l.equals(u.id)
                    || (u.internationalPhoneNumber != null && l.replace(" ", "").equals(u.internationalPhoneNumber.replace(" ", ""))))
                return u;
        return null;
    }

    User login(String login, String password) { User u = findByLogin(login); return u != null && u.password != null && u.password.equals(password) ? u : null; }

    void deleteUser(User u) {
        users.remove(u.id);
        sessions.values().removeIf(u.id::equals);
        playlists.values().removeIf(p -> p.ownerId.equals(u.id));
        for (User o : users.values()) { o.following.remove(u.id); o.likedPlaylists.retainAll(playlists.keySet()); }
        assets.values().removeIf(a -> u.id.equals(a.ownerId));
    }

    Podcast podcastOf(Episode e) { return podcasts.get(e.podcastId); }

    List<Episode> episodesOf(String podcastId) {
        List<Episode> l = new ArrayList<>();
        for (Episode e : episodes.values()) if (e.podcastId.equals(podcastId)) l.add(e);
        l.sort(Comparator.comparing((Episode e) -> e.publicationDate).reversed());
        return l;
    }

    String lastModified(Podcast p) {
        String d = p.publicationDate;
        for (Episode e : episodes.values()) if (e.podcastId.equals(p.id) && e.publicationDate.compareTo(d) > 0) d = e.publicationDate;
        return d;
    }

    Playlist playlist(String id) {
        if (id != null && id.startsWith(LIKED_PREFIX)) {
            User u = users.get(id.substring(LIKED_PREFIX.length()));
            if (u == null) return null;
            Playlist p = new Playlist();
            p.id = id; p.ownerId = u.id; p.name = "Liked episodes"; p.privacy = "private"; p.items = u.likedEpisodes;
            p.createdAt = u.createdAt; p.updatedAt = u.createdAt; p.likedEpisodes = true;
            return p;
        }
        return id == null ? null : playlists.get(id);
    }

    boolean canSee(User viewer, Playlist p) { return !"private".equals(p.privacy) || viewer != null && viewer.id.equals(p.ownerId); }

    List<Playlist> createdBy(User u, User viewer, boolean listed) {
        List<Playlist> l = new ArrayList<>();
        for (Playlist p : playlists.values())
            if (p.ownerId.equals(u.id) && (viewer != null && viewer.id.equals(u.id) || listed && "public".equals(p.privacy))) l.add(p);
        return l;
    }

    List<User> followers(User u) {
        List<User> l = new ArrayList<>();
        for (User o : users.values()) if (o.following.contains(u.id)) l.add(o);
        return l;
    }

    int subscriberCount(String podcastId) { int n = 0; for (User u : users.values()) if (u.subscriptions.contains(podcastId)) n++; return n; }

    int episodeLikes(String id) { int n = 0; for (User u : users.values()) if (u.likedEpisodes.contains(id)) n++; return n; }

    int playlistLikes(String id) { int n = 0; for (User u : users.values()) if (u.likedPlaylists.contains(id)) n++; return n; }

    static String topCategory(String c) { int i = c.indexOf('/'); return i < 0 ? c : c.substring(0, i); }

    static boolean inCategory(Podcast p, String cat) {
        if (cat == null) return true;
        String c = cat.replace('-', '_');
        for (String pc : p.categories) if (topCategory(pc).equals(c) || pc.endsWith("/" + c)) return true;
        return false;
    }

    static <T> List<T> sort(List<T> items, String spec, BiFunction<T, String, Comparable<?>> key) {
        if (spec == null || spec.isBlank()) return items;
        Comparator<T> cmp = null;
        for (String clause : spec.split(",")) {
            String[] fd = clause.trim().split(":");
            String field = fd[0];
            Comparator<T> c = (a, b) -> compare(key.apply(a, field), key.apply(b, field));
            if (fd.length > 1 && fd[1].equalsIgnoreCase("desc")) c = c.reversed();
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        List<T> out = new ArrayList<>(items);
        out.sort(cmp);
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Comparable a, Comparable b) {
        if (a == null || b == null) return a == b ? 0 : a == null ? 1 : -1;
        return a.compareTo(b);
    }

    static List<String> ids(JsonElement el) {
        List<String> out = new ArrayList<>();
        if (el == null || el.isJsonNull()) return out;
        if (el.isJsonPrimitive()) {
            String s = el.getAsString().trim();
            if (!s.isEmpty()) out.add(s);
            return out;
        }
        JsonArray arr = el.isJsonArray() ? el.getAsJsonArray() : new JsonArray();
        for (JsonElement x : arr) {
            if (x.isJsonObject() && x.getAsJsonObject().has("id")) out.add(x.getAsJsonObject().get("id").getAsString());
            else if (x.isJsonPrimitive()) out.add(x.getAsString());
        }
        return out;
    }
}
