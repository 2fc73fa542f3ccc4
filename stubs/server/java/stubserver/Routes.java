// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// Endpoint handlers: every answer is computed from the in-memory store and the request.
package stubserver;

import static stubserver.View.blankToNull;
import static stubserver.View.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.util.*;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import stubserver.Store.Episode;
import stubserver.Store.Note;
import stubserver.Store.Playlist;
import stubserver.Store.Podcast;
import stubserver.Store.Progress;
import stubserver.Store.SearchEntry;
import stubserver.Store.User;
import stubserver.StubServer.Ctx;
import stubserver.StubServer.Http;

final class Routes {
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern IDENT = Pattern.compile("^[A-Za-z0-9._-]{3,30}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9 ]{6,20}$");
    private static final List<String> NOTIFY_KEYS = List.of("subscriptions", "recommendedEpisodesAndPodcasts", "mentions", "productUpdates");
    private static final List<String> PROFILE_KEYS = List.of("name", "firstName", "lastName", "description", "website", "imageId");
    private static final Set<String> PRIVACY = Set.of("public", "private", "unlisted");
    private static final Map<String, Duration> WINDOWS = Map.of("last-hour", Duration.ofHours(1), "today", Duration.ofDays(1),
            "this-week", Duration.ofDays(7), "this-month", Duration.ofDays(31), "this-year", Duration.ofDays(365));

    private Routes() { }

    static void install(StubServer s) {
        s.on("POST", "/auth", Routes::login);
        s.on("POST", "/auth/check-email", c -> check(c, c.str("email"), true));
        s.on("POST", "/auth/check-identifier", c -> check(c, c.str("identifier"), false));
        s.on("POST", "/users", Routes::signUp);
        s.on("POST", "/users/me", Routes::deleteAccount);
        s.on("DELETE", "/users/me", Routes::deleteAccount);
        s.on("PUT", "/users/me", Routes::updateProfile);
        s.on("GET", "/users/me/send-confirmation", c -> { sendConfirmation(c.me()); return null; });
        s.on("POST", "/users/me/confirm", Routes::confirm);
        s.on("POST", "/users/me/change-email", Routes::changeEmail);
        s.on("POST", "/users/me/send-registration-token", Routes::registrationToken);
        s.on("GET", "/users/{u}/send-password-reset-confirmation", Routes::sendReset);
        s.on("POST", "/users/{u}/change-password", Routes::changePassword);
        s.on("GET", "/users/me/notifications-settings", Routes::notificationSettings);
        s.on("PUT", "/users/me/notifications-settings", Routes::notificationSettings);
        s.on("GET", "/users/me/privacy-settings", Routes::privacy);
        s.on("PUT", "/users/me/privacy-settings", Routes::privacy);
        s.on("POST", "/users/me/home-feed", Routes::homeFeed);
        s.on("GET", "/users/me/shortcuts", Routes::shortcuts);
        s.on("GET", "/users/me/notification-count", c -> obj("count", unseen(c.me())));
        s.on("GET", "/users/me/notifications", Routes::notifications);
        s.on("POST", "/users/me/notifications-seen-at", c -> { c.me().notificationsSeenAt = Store.now(); return null; });
        s.on("PUT", "/users/me/notifications/{id}", c -> { note(c).wasViewed = true; return null; });
        s.on("DELETE", "/users/me/notifications/{id}", c -> { c.me().notifications.remove(note(c)); return null; });
        s.on("GET", "/users/me/continue-listening", Routes::continueListening);
        s.on("GET", "/users/me/subscription-episodes", Routes::subscriptionEpisodes);
        s.on("GET", "/users/me/podcast-suggestions", Routes::podcastSuggestions);
        s.on("GET", "/users/me/listen-later", c -> listenLater(c, c.me().listenLater));
        s.on("PUT", "/users/me/listen-later", c -> { reorder(c.me().listenLater, Store.ids(c.body.get("items"))); return null; });
        s.on("DELETE", "/users/me/listen-later", c -> { c.me().listenLater.clear(); return null; });
        s.on("GET", "/users/me/listen-later-ids", c -> c.page(c.me().listenLater, id -> obj("id", id)));
        s.on("GET", "/users/me/listen-later-finished-ids", c -> c.page(finishedListenLater(c.me()), id -> obj("id", id)));
        s.on("DELETE", "/users/me/listen-later-finished", c -> { c.me().listenLater.removeAll(finishedListenLater(c.me())); return null; });
        s.on("POST", "/users/me/listen-later-delete-selection", c -> { c.me().listenLater.removeAll(Store.ids(c.body.get("selection"))); return null; });
        s.on("GET", "/users/me/history", Routes::history);
        s.on("GET", "/users/me/created-playlists/bottom-sheet", Routes::bottomSheet);
        s.on("GET", "/users/{u}/created-playlists", Routes::createdPlaylists);
        s.on("GET", "/users/{u}/liked-playlists", Routes::likedPlaylists);
        s.on("GET", "/users/{u}/subscriptions", Routes::subscriptions);
        s.on("PUT", "/users/{u}/followers", c -> follow(c, true));
        s.on("DELETE", "/users/{u}/followers", c -> follow(c, false));
        s.on("GET", "/users/{u}/followers", c -> c.page(c.store().followers(user(c)), u -> c.view().user(u, false)));
        s.on("GET", "/users/{u}/following", c -> c.page(user(c).following.stream().map(c.store().users::get).filter(Objects::nonNull).toList(), u -> c.view().user(u, false)));
        s.on("GET", "/users/{u}", Routes::profile);
        s.on("POST", "/reports", Routes::report);

        s.on("GET", "/episodes/{id}", c -> c.view().episode(episode(c)));
        s.open("GET", "/episodes/{id}/url", c -> StubServer.range(StubServer.wav(Math.max(1, Math.min(3, episode(c).durationInSeconds))), c.ex.getRequestHeaders().getFirst("Range")));
        s.on("PUT", "/episodes/{id}/save", Routes::saveEpisode);
        s.on("DELETE", "/episodes/{id}/save/{pl}", Routes::unsaveEpisode);
        s.on("PUT", "/episodes/{id}/likes", c -> { addOnce(c.me().likedEpisodes, episode(c).id); return null; });
        s.on("DELETE", "/episodes/{id}/likes", c -> { c.me().likedEpisodes.remove(episode(c).id); return null; });
        s.on("PUT", "/episodes/{id}/mark-as-finished", c -> finished(c, true));
        s.on("DELETE", "/episodes/{id}/mark-as-finished", c -> finished(c, false));
        s.on("PUT", "/episodes/{id}/listening-duration", Routes::listeningDuration);
        s.on("POST", "/episodes/{id}/related", Routes::relatedEpisodes);

        s.on("POST", "/search/{kind}", Routes::search);
        s.on("GET", "/search/history", c -> c.page(c.me().searchHistory, h -> obj("id", h.id, "name", h.name, "type", "history", "createdAt", h.createdAt)));
        s.on("DELETE", "/search-queries/{id}", c -> {
            if (!c.me().searchHistory.removeIf(h -> h.id.equals(c.p("id")))) throw new Http(404, "no such search query");
            return null;
        });

        s.on("GET", "/podcasts/{id}", c -> c.view().podcast(podcast(c)));
        s.on("GET", "/podcasts/{id}/episodes", c -> c.page(Store.sort(c.store().episodesOf(podcast(c).id), c.sort("publicationDate:desc"), epKey(c)), c.view()::episode));
        s.on("POST", "/podcasts/{id}/related", Routes::relatedPodcasts);
        s.on("PUT", "/podcasts/{id}/subscribe", c -> { addOnce(c.me().subscriptions, podcast(c).id); return null; });
        s.on("DELETE", "/podcasts/{id}/subscribe", c -> { c.me().subscriptions.remove(podcast(c).id); return null; });
        s.on("PUT", "/podcasts/{id}/save", Routes::savePodcast);
        s.on("DELETE", "/podcasts/{id}/save/{pl}", Routes::unsavePodcast);

        s.on("POST", "/playlists", Routes::createPlaylist);
        s.on("GET", "/playlists/{id}", c -> c.view().playlist(visiblePlaylist(c), null));
        s.on("PUT", "/playlists/{id}", Routes::editPlaylist);
        s.on("DELETE", "/playlists/{id}", Routes::deletePlaylist);
        s.on("GET", "/playlists/{id}/contents", Routes::playlistContents);
        s.on("PUT", "/playlists/{id}/contents", c -> { Playlist p = ownPlaylist(c); reorder(p.items, Store.ids(c.body.get("items"))); p.updatedAt = Store.now(); return null; });
        s.on("PUT", "/playlists/{id}/likes", c -> { addOnce(c.me().likedPlaylists, likeablePlaylist(c).id); return null; });
        s.on("DELETE", "/playlists/{id}/likes", c -> { c.me().likedPlaylists.remove(likeablePlaylist(c).id); return null; });

        s.on("POST", "/assets", Routes::upload);
        s.open("GET", "/assets/{file}", Routes::asset);
    }

    // ---- accounts

    private static Object login(Ctx c) {
        User u = c.basicUser;
        if (u == null) throw new Http(401, "bad credentials");
        JsonObject o = new View(c.store(), u).user(u, true);
        o.addProperty("token", c.store().newSession(u));
        return o;
    }

    private static Object check(Ctx c, String value, boolean emailOnly) {
        String v = value == null ? "" : value.trim();
        boolean valid = EMAIL.matcher(v).matches() || !emailOnly && (IDENT.matcher(v).matches() || PHONE.matcher(v).matches());
        User u = c.store().findByLogin(v);
        return obj("alreadyUsed", u != null, "valid", valid, "id", u == null ? null : u.id);
    }

    private static Object signUp(Ctx c) throws Exception {
        Store st = c.store();
        String email = blankToNull(c.str("email")), phone = blankToNull(c.str("internationalPhoneNumber")), pw = c.str("password");
        if (email == null && phone == null || pw == null || pw.isEmpty()) throw new Http(400, "email (or phone) and password required");
        if (email != null && !EMAIL.matcher(email).matches()) throw new Http(400, "invalid email");
        User existing = st.findByLogin(email != null ? email : phone);
        if (existing != null) {
            if (pw.equals(existing.password)) return new View(st, existing).user(existing, true);
            throw new Http(409, "account already exists");
        }
        String ident = blankToNull(c.str("identifier"));
        if (ident != null && st.findByLogin(ident) != null) throw new Http(409, "identifier already used");
        if (ident == null) {
            String base = email != null ? email.substring(0, email.indexOf('@')).replaceAll("[^A-Za-z0-9._-]", "") : "user";
            ident = base;
            for (int i = 2; st.findByLogin(ident) != null; i++) ident = base + i;
        }
        User u = new User();
        u.id = st.newId("u");
        u.email = email == null ? null : email.toLowerCase(Locale.ROOT);
        u.internationalPhoneNumber = phone;
        u.password = pw;
        u.identifier = ident;
        for (String k : List.of("name", "firstName", "lastName")) User.class.getDeclaredField(k).set(u, blankToNull(c.str(k)));
        u.gender = blankToNull(c.str("gender"));
        u.languageCode = blankToNull(c.str("languageCode"));
        u.birthday = Store.lenientDate(c.str("birthday"));
        u.signup = c.body.deepCopy();
        u.signup.remove("password");
        u.createdAt = Store.now();
        for (String k : NOTIFY_KEYS) u.notificationSettings.put(k, true);
        st.users.put(u.id, u);
        sendConfirmation(u);
        return new View(st, u).user(u, true);
    }

    private static Object deleteAccount(Ctx c) {
        User u = c.basicUser != null ? c.basicUser : c.method.equals("DELETE") ? c.me() : null;
        if (u == null) throw new Http(401, "password check required");
        c.store().deleteUser(u);
        return null;
    }

    private static Object updateProfile(Ctx c) throws Exception {
        User u = c.me();
        for (String k : PROFILE_KEYS) if (c.body.has(k)) User.class.getDeclaredField(k).set(u, blankToNull(c.str(k)));
        if (c.body.get("privacy") instanceof JsonObject p) applyPrivacy(u, p);
        return c.view().user(u, true);
    }

    private static void sendConfirmation(User u) {
        u.confirmationCode = Store.code();
        StubServer.recordCode(u.email != null ? u.email : u.internationalPhoneNumber, u.confirmationCode);
    }

    private static Object confirm(Ctx c) {
        User u = c.me();
        if (u.confirmationCode == null || !u.confirmationCode.equals(blankToNull(c.str("code")))) throw new Http(400, "wrong code");
        u.activated = true;
        u.confirmationCode = null;
        return c.view().user(u, true);
    }

    private static Object changeEmail(Ctx c) {
        User u = c.me();
        String email = blankToNull(c.str("email"));
        if (email == null || !EMAIL.matcher(email).matches()) throw new Http(400, "invalid email");
        User other = c.store().findByLogin(email);
        if (other != null && other != u) throw new Http(409, "email already used");
        if (!email.equalsIgnoreCase(u.email)) {
            // An identifier that sign-up set to the old address follows it, so the old address no longer signs in.
            if (u.email != null && u.email.equalsIgnoreCase(u.identifier)) u.identifier = email.toLowerCase(Locale.ROOT);
            u.email = email.toLowerCase(Locale.ROOT);
            u.activated = false;
        }
        sendConfirmation(u);
        return null;
    }

    private static Object registrationToken(Ctx c) {
        String t = blankToNull(c.str("registrationToken"));
        if (t == null) throw new Http(400, "registrationToken required");
        addOnce(c.me().registrationTokens, t);
        return null;
    }

    private static Object sendReset(Ctx c) {
        User u = c.store().findByLogin(c.p("u"));
        if (u == null) throw new Http(404, "no such account");
        u.resetCode = Store.code();
        StubServer.recordCode(u.email != null ? u.email : u.internationalPhoneNumber, u.resetCode);
        return null;
    }

    private static Object changePassword(Ctx c) {
        String code = blankToNull(c.str("code")), pw = c.str("password");
        if (code == null || pw == null || pw.isEmpty()) throw new Http(400, "code and password required");
        User u = c.store().findByLogin(c.p("u"));
        if (u == null || !code.equals(u.resetCode))
            u = c.store().users.values().stream().filter(x -> code.equals(x.resetCode)).findFirst().orElseThrow(() -> new Http(400, "wrong code"));
        u.password = pw;
        u.resetCode = null;
        u.activated = true;
        return null;
    }

    private static Object notificationSettings(Ctx c) {
        User u = c.me();
        for (String k : NOTIFY_KEYS) { Boolean b = c.bool(k); if (b != null) u.notificationSettings.put(k, b); }
        JsonObject o = new JsonObject();
        for (String k : NOTIFY_KEYS) o.addProperty(k, u.notificationSettings.getOrDefault(k, true));
        return o;
    }

    private static void applyPrivacy(User u, JsonObject p) {
        if (p.has("makeMySubscriptionsPrivate")) u.privacy.makeMySubscriptionsPrivate = p.get("makeMySubscriptionsPrivate").getAsBoolean();
        if (p.has("makeAllMySavedPlaylistPrivate")) u.privacy.makeAllMySavedPlaylistPrivate = p.get("makeAllMySavedPlaylistPrivate").getAsBoolean();
    }

    private static Object privacy(Ctx c) {
        User u = c.me();
        applyPrivacy(u, c.body);
        return obj("makeMySubscriptionsPrivate", u.privacy.makeMySubscriptionsPrivate, "makeAllMySavedPlaylistPrivate", u.privacy.makeAllMySavedPlaylistPrivate);
    }

    private static Object profile(Ctx c) {
        User u = user(c);
        JsonObject o = c.view().user(u, true);
        if (u == c.me && c.token != null) o.addProperty("token", c.token);
        return o;
    }

    private static Object follow(Ctx c, boolean on) {
        User target = user(c), me = c.me();
        if (target == me) throw new Http(400, "cannot follow yourself");
        if (on) addOnce(me.following, target.id); else me.following.remove(target.id);
        return null;
    }

    private static Object report(Ctx c) {
        JsonElement content = c.body.get("content");
        if (!(content instanceof JsonObject o) || !o.has("id") || !o.has("type")) throw new Http(400, "content {id, type} required");
        JsonObject r = obj("id", c.store().newId("r"), "reporter", c.me().id, "content", o, "type", c.str("type"), "createdAt", Store.now());
        c.store().reports.add(r);
        return obj("id", r.get("id"));
    }

    // ---- lookups

    private static User user(Ctx c) {
        String x = c.p("u");
        if (x.equals("me") || x.equals("null")) return c.me();
        User u = c.store().findByLogin(x);
        if (u == null) throw new Http(404, "no such user");
        return u;
    }

    private static Episode episode(Ctx c) {
        Episode e = c.store().episodes.get(c.p("id"));
        if (e == null) throw new Http(404, "no such episode");
        return e;
    }

    private static Podcast podcast(Ctx c) {
        Podcast p = c.store().podcasts.get(c.p("id"));
        if (p == null) throw new Http(404, "no such podcast");
        return p;
    }

    private static Playlist visiblePlaylist(Ctx c) { return visiblePlaylist(c, c.p("id")); }

    private static Playlist visiblePlaylist(Ctx c, String id) {
        Playlist p = c.store().playlist(id);
        if (p == null || !c.store().canSee(c.me, p)) throw new Http(404, "no such playlist");
        return p;
    }

    private static Playlist ownPlaylist(Ctx c) { return ownPlaylist(c, c.p("id")); }

    private static Playlist ownPlaylist(Ctx c, String id) {
        Playlist p = visiblePlaylist(c, id);
        if (!p.ownerId.equals(c.me().id)) throw new Http(403, "not your playlist");
        return p;
    }

    private static Playlist likeablePlaylist(Ctx c) {
        Playlist p = visiblePlaylist(c);
        if (p.likedEpisodes) throw new Http(400, "system playlist");
        return p;
    }

    private static Note note(Ctx c) {
        return c.me().notifications.stream().filter(n -> n.id.equals(c.p("id"))).findFirst().orElseThrow(() -> new Http(404, "no such notification"));
    }

    private static <T> void addOnce(List<T> list, T item) { if (!list.contains(item)) list.add(item); }

    private static void reorder(List<String> list, List<String> order) {
        List<String> out = new ArrayList<>();
        for (String id : order) if (list.contains(id) && !out.contains(id)) out.add(id);
        for (String id : list) if (!out.contains(id)) out.add(id);
        list.clear();
        list.addAll(out);
    }

    private static Progress progress(User u, String episodeId) { return u.progress.computeIfAbsent(episodeId, k -> new Progress()); }

    private static BiFunction<Episode, String, Comparable<?>> epKey(Ctx c) {
        return (e, f) -> switch (f) {
            case "publicationDate", "createdAt", "lastModificationDate" -> e.publicationDate;
            case "updatedAt" -> {
                Progress p = c.me == null ? null : c.me.progress.get(e.id);
                yield p == null ? e.publicationDate : p.updatedAt;
            }
            case "listenCount" -> e.listenCount;
            case "likeCount" -> c.store().episodeLikes(e.id);
            case "durationInSeconds", "duration" -> e.durationInSeconds;
            case "name" -> e.name.toLowerCase(Locale.ROOT);
            case "positionInSeason", "season" -> e.season * 100000 + e.positionInSeason;
            default -> null;
        };
    }

    private static BiFunction<Podcast, String, Comparable<?>> podKey(Ctx c) {
        return (p, f) -> switch (f) {
            case "publicationDate", "createdAt" -> p.publicationDate;
            case "lastModificationDate", "updatedAt" -> c.store().lastModified(p);
            case "subscriberCount", "listenCount" -> c.store().subscriberCount(p.id);
            case "name" -> p.name.toLowerCase(Locale.ROOT);
            default -> null;
        };
    }

    private static BiFunction<Playlist, String, Comparable<?>> plKey(Ctx c) {
        return (p, f) -> switch (f) {
            case "createdAt" -> p.createdAt;
            case "updatedAt", "lastModificationDate" -> p.updatedAt;
            case "name" -> p.name.toLowerCase(Locale.ROOT);
            case "likeCount" -> c.store().playlistLikes(p.id);
            case "contentCount" -> p.items.size();
            default -> null;
        };
    }

    // ---- library

    private static List<String> finishedListenLater(User u) {
        return u.listenLater.stream().filter(id -> u.progress.containsKey(id) && u.progress.get(id).finished).toList();
    }

    private static Object listenLater(Ctx c, List<String> ids) {
        List<Episode> eps = ids.stream().map(c.store().episodes::get).filter(Objects::nonNull).toList();
        BiFunction<Episode, String, Comparable<?>> key = epKey(c);
        return c.page(Store.sort(eps, c.sort(null), (e, f) -> f.equals("manual") || f.equals("createdAt") ? ids.indexOf(e.id) : key.apply(e, f)), c.view()::episode);
    }

    private static List<Episode> withProgress(Ctx c, Predicate<Progress> keep) {
        List<Episode> out = new ArrayList<>();
        c.me().progress.forEach((id, p) -> { Episode e = c.store().episodes.get(id); if (e != null && keep.test(p)) out.add(e); });
        return out;
    }

    private static Object continueListening(Ctx c) {
        List<Episode> eps = withProgress(c, p -> !p.finished && !p.dismissed && p.position > 0);
        return c.page("continueListeningCount", "continueListeningRows", Store.sort(eps, c.sort("updatedAt:desc"), epKey(c)), c.view()::episode);
    }

    private static Object history(Ctx c) {
        return c.page(Store.sort(withProgress(c, p -> true), c.sort("updatedAt:desc"), epKey(c)), c.view()::episode);
    }

    private static Object subscriptionEpisodes(Ctx c) {
        List<Episode> eps = c.store().episodes.values().stream().filter(e -> c.me().subscriptions.contains(e.podcastId)).toList();
        return c.page(Store.sort(eps, c.sort("publicationDate:desc"), epKey(c)), c.view()::episode);
    }

    private static Object subscriptions(Ctx c) {
        User u = user(c);
        boolean hidden = u != c.me && u.privacy.makeMySubscriptionsPrivate;
        List<Podcast> pods = hidden ? List.of() : u.subscriptions.stream().map(c.store().podcasts::get).filter(Objects::nonNull).toList();
        return c.page(Store.sort(pods, c.sort(null), podKey(c)), c.view()::podcast);
    }

    private static Object createdPlaylists(Ctx c) {
        User u = user(c);
        return c.page(Store.sort(c.store().createdBy(u, c.me, true), c.sort("updatedAt:desc"), plKey(c)), p -> c.view().playlist(p, null));
    }

    private static Object likedPlaylists(Ctx c) {
        User u = user(c);
        boolean own = u == c.me;
        List<Playlist> out = new ArrayList<>();
        if (own) out.add(c.store().playlist(Store.LIKED_PREFIX + u.id));
        if (own || !u.privacy.makeAllMySavedPlaylistPrivate)
            for (String id : u.likedPlaylists) {
                Playlist p = c.store().playlist(id);
                if (p != null && (own ? c.store().canSee(u, p) : "public".equals(p.privacy))) out.add(p);
            }
        return c.page(out, p -> c.view().playlist(p, null));
    }

    private static Object bottomSheet(Ctx c) {
        String type = c.filter("type"), content = c.filter("content");
        List<Playlist> mine = c.store().createdBy(c.me(), c.me, false).stream().filter(p -> type == null || type.equals(p.type)).toList();
        return c.page(Store.sort(mine, c.sort("updatedAt:desc"), plKey(c)), p -> c.view().playlist(p, content));
    }

    private static Object saveEpisode(Ctx c) {
        Episode e = episode(c);
        String type = c.str("type"), pl = blankToNull(c.str("id"));
        if ("listen-later".equals(type)) addOnce(c.me().listenLater, e.id);
        else if ("playlist".equals(type) && pl != null) addToPlaylist(c, pl, e.id, "episode");
        else throw new Http(400, "unsupported save type " + type);
        return null;
    }

    private static void addToPlaylist(Ctx c, String playlistId, String itemId, String itemType) {
        Playlist p = ownPlaylist(c, playlistId);
        if (!p.type.equals(itemType)) throw new Http(400, "playlist holds " + p.type + "s");
        if (!p.items.contains(itemId)) { p.items.add(itemId); p.updatedAt = Store.now(); }
    }

    private static void removeFromPlaylist(Ctx c, String playlistId, String itemId) {
        Playlist p = ownPlaylist(c, playlistId);
        if (p.items.remove(itemId)) p.updatedAt = Store.now();
    }

    private static Object unsaveEpisode(Ctx c) {
        Episode e = episode(c);
        User me = c.me();
        switch (String.valueOf(c.filter("type"))) {
            case "listen-later" -> me.listenLater.remove(e.id);
            case "playlist" -> removeFromPlaylist(c, c.p("pl"), e.id);
            case "history" -> me.progress.remove(e.id);
            case "continue-listening" -> { Progress p = me.progress.get(e.id); if (p != null) p.dismissed = true; }
            case "similar-episodes", "subscriptions", "podcast", "downloads" -> { }
            default -> throw new Http(400, "unsupported type");
        }
        return null;
    }

    private static Object savePodcast(Ctx c) {
        Podcast p = podcast(c);
        String type = c.str("type"), pl = blankToNull(c.str("id"));
        if ("subscriptions".equals(type)) addOnce(c.me().subscriptions, p.id);
        else if ("playlist".equals(type) && pl != null) addToPlaylist(c, pl, p.id, "podcast");
        else throw new Http(400, "unsupported save type " + type);
        return null;
    }

    private static Object unsavePodcast(Ctx c) {
        Podcast p = podcast(c);
        switch (String.valueOf(c.filter("type"))) {
            case "playlist" -> removeFromPlaylist(c, c.p("pl"), p.id);
            case "subscriptions" -> c.me().subscriptions.remove(p.id);
            case "podcast", "similar-episodes", "downloads", "history", "listen-later", "continue-listening" -> { }
            default -> throw new Http(400, "unsupported type");
        }
        return null;
    }

    private static Object finished(Ctx c, boolean done) {
        Episode e = episode(c);
        Progress p = progress(c.me(), e.id);
        p.finished = done;
        p.position = done ? e.durationInSeconds : 0;
        p.updatedAt = Store.now();
        return null;
    }

    private static Object listeningDuration(Ctx c) {
        Episode e = episode(c);
        User me = c.me();
        double start, stop;
        try { start = c.body.get("start").getAsDouble(); stop = c.body.get("stop").getAsDouble(); } catch (RuntimeException ex) { throw new Http(400, "start and stop (seconds) required"); }
        if (stop < start || start < 0) throw new Http(400, "stop before start");
        if (!me.progress.containsKey(e.id)) e.listenCount++;
        Progress p = progress(me, e.id);
        p.position = (int) Math.min(stop, e.durationInSeconds);
        p.finished = p.finished || stop >= e.durationInSeconds - 2;
        p.dismissed = false;
        p.updatedAt = Store.now();
        if (c.body.get("playingContext") instanceof JsonObject ctx) p.context = ctx;
        return null;
    }

    // ---- discovery

    private static List<String> exclusions(Ctx c, String key) {
        List<String> ids = Store.ids(c.body.get(key));
        if (!ids.isEmpty()) c.ignoreOffset = true;
        return ids;
    }

    private static Object relatedEpisodes(Ctx c) {
        Episode e = episode(c);
        Podcast p = c.store().podcastOf(e);
        List<String> removed = exclusions(c, "episodesToRemove");
        List<Episode> all = new ArrayList<>(c.store().episodes.values());
        all.removeIf(x -> x == e || removed.contains(x.id));
        Map<Episode, Integer> score = new HashMap<>();
        for (Episode x : all) {
            Podcast xp = c.store().podcastOf(x);
            score.put(x, x.podcastId.equals(e.podcastId) ? 0 : xp.categories.stream().anyMatch(cat -> Store.inCategory(p, Store.topCategory(cat))) ? 1 : xp.language.equals(p.language) ? 2 : 3);
        }
        all.sort(Comparator.comparing((Episode x) -> score.get(x)).thenComparing(x -> x.publicationDate, Comparator.reverseOrder()));
        return c.page(all, x -> obj("episode", c.view().episode(x)));
    }

    private static Object relatedPodcasts(Ctx c) {
        Podcast p = podcast(c);
        List<String> removed = exclusions(c, "podcastsToRemove");
        return c.page(rankPodcasts(c, p.categories, p.language, x -> x != p && !removed.contains(x.id)), x -> obj("podcast", c.view().podcast(x)));
    }

    private static List<Podcast> rankPodcasts(Ctx c, Collection<String> cats, String lang, Predicate<Podcast> keep) {
        Set<String> tops = cats.stream().map(x -> Store.topCategory(x).replace('-', '_')).collect(Collectors.toSet());
        List<Podcast> out = new ArrayList<>(c.store().podcasts.values().stream().filter(keep).toList());
        Map<Podcast, Integer> score = new HashMap<>();
        for (Podcast x : out)
            score.put(x, (int) x.categories.stream().filter(cat -> tops.contains(Store.topCategory(cat))).count() * 1000
                    + (x.language.equals(lang) ? 100 : 0) + c.store().subscriberCount(x.id));
        out.sort(Comparator.comparing((Podcast x) -> score.get(x)).reversed());
        return out;
    }

    private static Object podcastSuggestions(Ctx c) {
        User me = c.me();
        List<String> cats = new ArrayList<>(me.topics);
        me.subscriptions.forEach(id -> { Podcast p = c.store().podcasts.get(id); if (p != null) cats.addAll(p.categories); });
        return c.page(rankPodcasts(c, cats, me.languageCode, p -> !me.subscriptions.contains(p.id)), p -> obj("podcast", c.view().podcast(p)));
    }

    private static Object homeFeed(Ctx c) {
        User me = c.me();
        List<String> asked = Store.ids(c.body.get("categories")), topics = asked.isEmpty() ? me.topics : asked;
        String lang = blankToNull(c.str("languageCode"));
        List<String> skipEpisodesOf = exclusions(c, "episodeFromPodcastsToRemove"), skipPodcasts = exclusions(c, "podcastsToRemove");
        List<Podcast> sources = new ArrayList<>();
        for (Podcast p : c.store().podcasts.values())
            if (me.subscriptions.contains(p.id) || topics.stream().anyMatch(t -> Store.inCategory(p, t))) sources.add(p);
        if (sources.isEmpty()) sources.addAll(c.store().podcasts.values());
        List<Episode> latest = new ArrayList<>();
        for (Podcast p : sources) {
            List<Episode> eps = c.store().episodesOf(p.id);
            if (!eps.isEmpty() && !skipEpisodesOf.contains(p.id)) latest.add(eps.get(0));
        }
        latest = Store.sort(latest, c.sort("publicationDate:desc"), epKey(c));
        List<Podcast> suggested = rankPodcasts(c, topics, lang, p -> !me.subscriptions.contains(p.id) && !sources.contains(p) && !skipPodcasts.contains(p.id));
        List<JsonObject> rows = new ArrayList<>();
        Iterator<Podcast> sug = suggested.iterator();
        for (int i = 0; i < latest.size(); i++) {
            rows.add(obj("episode", c.view().episode(latest.get(i))));
            if (i % 3 == 2 && sug.hasNext()) rows.add(obj("podcast", c.view().podcast(sug.next())));
        }
        sug.forEachRemaining(p -> rows.add(obj("podcast", c.view().podcast(p))));
        return c.page(rows, r -> r);
    }

    private static Object shortcuts(Ctx c) {
        User me = c.me();
        Map<String, Integer> score = new HashMap<>();
        for (Podcast p : c.store().podcasts.values())
            for (String cat : p.categories) score.merge(Store.topCategory(cat), me.subscriptions.contains(p.id) ? 10 : 1, Integer::sum);
        for (String t : me.topics) score.computeIfPresent(Store.topCategory(t).replace('-', '_'), (k, v) -> v + 100);
        List<String> cats = new ArrayList<>(score.keySet());
        cats.sort(Comparator.comparing((String k) -> score.get(k)).reversed().thenComparing(k -> k));
        return c.page(cats, k -> obj("id", k, "nameKey", k, "parentKey", k));
    }

    private static int unseen(User u) {
        return (int) u.notifications.stream().filter(n -> !n.wasViewed && (u.notificationsSeenAt == null || n.createdAt.compareTo(u.notificationsSeenAt) > 0)).count();
    }

    private static Object notifications(Ctx c) {
        List<Note> notes = c.me().notifications.stream().filter(n -> c.store().episodes.containsKey(n.episodeId))
                .sorted(Comparator.comparing((Note n) -> n.createdAt).reversed()).toList();
        return c.page(notes, c.view()::note);
    }

    // ---- search

    private static boolean matches(String q, String... texts) {
        if (q == null) return true;
        String hay = Arrays.stream(texts).filter(Objects::nonNull).collect(Collectors.joining(" ")).toLowerCase(Locale.ROOT);
        return Arrays.stream(q.split("\\s+")).allMatch(hay::contains);
    }

    private static int rank(String q, String name) {
        String n = " " + (name == null ? "" : name.toLowerCase(Locale.ROOT));
        return q == null ? 0 : n.startsWith(" " + q) ? 0 : n.contains(" " + q) ? 1 : 2;
    }

    private static boolean recent(Ctx c, String date) {
        Duration w = WINDOWS.get(String.valueOf(c.filter("upload-date")));
        return w == null || Store.instant(date).isAfter(Instant.now().minus(w));
    }

    private static String[] fields(Ctx c, String name, String description, String author, String... extra) {
        String f = String.valueOf(c.filter("field"));
        return switch (f) {
            case "name" -> new String[] {name};
            case "description" -> new String[] {description};
            case "author" -> new String[] {author};
            default -> { List<String> l = new ArrayList<>(List.of(String.valueOf(name), String.valueOf(description), String.valueOf(author))); l.addAll(List.of(extra)); yield l.toArray(String[]::new); }
        };
    }

    private static List<Episode> findEpisodes(Ctx c, String q) {
        String lang = c.filter("language"), dur = c.filter("duration"), cat = c.filter("category");
        return c.store().episodes.values().stream().filter(e -> {
            Podcast p = c.store().podcastOf(e);
            return (lang == null || lang.equalsIgnoreCase(p.language)) && Store.inCategory(p, cat) && recent(c, e.publicationDate)
                    && (!"short".equals(dur) || e.durationInSeconds < 300) && (!"long".equals(dur) || e.durationInSeconds > 1320)
                    && matches(q, fields(c, e.name, e.description, p.authorName, p.name));
        }).toList();
    }

    private static List<Podcast> findPodcasts(Ctx c, String q) {
        String lang = c.filter("language"), cat = c.filter("category");
        return c.store().podcasts.values().stream().filter(p -> (lang == null || lang.equalsIgnoreCase(p.language))
                && Store.inCategory(p, cat) && recent(c, c.store().lastModified(p)) && matches(q, fields(c, p.name, p.description, p.authorName))).toList();
    }

    private static List<Playlist> findPlaylists(Ctx c, String q) {
        String type = c.filter("playlist-type");
        return c.store().playlists.values().stream().filter(p -> ("public".equals(p.privacy) || c.me != null && c.me.id.equals(p.ownerId))
                && (type == null || type.equals(p.type)) && recent(c, p.updatedAt)
                && matches(q, fields(c, p.name, p.description, View.displayName(c.store().users.get(p.ownerId))))).toList();
    }

    private static List<User> findAccounts(Ctx c, String q) {
        return c.store().users.values().stream().filter(u -> matches(q, View.displayName(u), u.identifier, u.description)).toList();
    }

    private static String sortBy(Ctx c, String uploadField, String countField, String def) {
        String by = String.valueOf(c.filter("sort-by"));
        return by.equals("upload-date") ? uploadField + ":desc" : by.equals("listen-count") ? countField + ":desc" : c.sort(def);
    }

    private static void remember(User me, String q) {
        me.searchHistory.removeIf(h -> h.name.equalsIgnoreCase(q));
        SearchEntry h = new SearchEntry();
        h.id = "q" + Store.token().substring(0, 10);
        h.name = q;
        h.createdAt = Store.now();
        me.searchHistory.add(0, h);
    }

    private static Object search(Ctx c) {
        String q = c.search(), kind = c.p("kind");
        if (q != null && c.me != null && c.page() == 1 && !kind.equals("suggestions")) remember(c.me, q);
        View v = c.view();
        switch (kind) {
            case "episodes": {
                List<Episode> l = Store.sort(findEpisodes(c, q), sortBy(c, "publicationDate", "listenCount", "publicationDate:desc"), epKey(c));
                return c.page(l, v::episode);
            }
            case "podcasts": {
                List<Podcast> l = new ArrayList<>(Store.sort(findPodcasts(c, q), sortBy(c, "lastModificationDate", "subscriberCount", "subscriberCount:desc"), podKey(c)));
                if (c.filter("sort") == null && c.filter("sort-by") == null) l.sort(Comparator.comparing(p -> rank(q, p.name)));
                return c.page(l, p -> obj("podcast", v.podcast(p)));
            }
            case "playlists": {
                List<Playlist> l = new ArrayList<>(Store.sort(findPlaylists(c, q), c.sort("updatedAt:desc"), plKey(c)));
                l.sort(Comparator.comparing(p -> rank(q, p.name)));
                return c.page(l, p -> v.playlist(p, null));
            }
            case "accounts": {
                List<User> l = new ArrayList<>(findAccounts(c, q));
                l.sort(Comparator.comparing((User u) -> rank(q, View.displayName(u))).thenComparing(u -> -c.store().followers(u).size()));
                return c.page(l, u -> v.user(u, false));
            }
            case "top": return c.page(top(c, q), r -> r);
            case "suggestions": return c.page(suggestions(c, q), r -> r);
            default: throw new Http(404, "unknown search kind");
        }
    }

    private static List<JsonObject> top(Ctx c, String q) {
        String type = c.filter("type");
        List<String> skipPods = exclusions(c, "podcastsToRemove"), skipEpsOf = exclusions(c, "episodeFromPodcastsToRemove");
        View v = c.view();
        record Hit(int rank, int order, JsonObject row) { }
        List<Hit> hits = new ArrayList<>();
        if (type == null || type.equals("podcast"))
            for (Podcast p : Store.sort(findPodcasts(c, q), "subscriberCount:desc", podKey(c)))
                if (!skipPods.contains(p.id)) hits.add(new Hit(rank(q, p.name), 0, obj("podcast", v.podcast(p))));
        if (type == null || type.equals("episode"))
            for (Episode e : Store.sort(findEpisodes(c, q), "publicationDate:desc", epKey(c)))
                if (!skipEpsOf.contains(e.podcastId)) hits.add(new Hit(rank(q, e.name), 1, obj("episode", v.episode(e))));
        if (type == null || type.equals("playlist"))
            for (Playlist p : findPlaylists(c, q)) hits.add(new Hit(rank(q, p.name), 2, obj("playlist", v.playlist(p, null))));
        if (type == null || type.equals("account"))
            for (User u : findAccounts(c, q)) if (q != null) hits.add(new Hit(rank(q, View.displayName(u)), 3, obj("user", v.user(u, false))));
        hits.sort(Comparator.comparing(Hit::rank).thenComparing(Hit::order));
        return hits.stream().map(Hit::row).toList();
    }

    private static List<JsonObject> suggestions(Ctx c, String q) {
        List<JsonObject> rows = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        if (c.me != null)
            for (SearchEntry h : c.me.searchHistory)
                if (matches(q, h.name) && seen.add(h.name.toLowerCase(Locale.ROOT))) rows.add(obj("id", h.id, "name", h.name, "type", "history"));
        if (q == null) return rows;
        List<String[]> names = new ArrayList<>();
        c.store().podcasts.values().forEach(p -> { names.add(new String[] {p.id, p.name}); names.add(new String[] {p.id, p.authorName}); });
        c.store().episodes.values().forEach(e -> names.add(new String[] {e.id, e.name}));
        names.sort(Comparator.comparing(n -> rank(q, n[1])));
        for (String[] n : names)
            if (n[1] != null && rank(q, n[1]) < 2 && seen.add(n[1].toLowerCase(Locale.ROOT))) rows.add(obj("id", n[0], "name", n[1].toLowerCase(Locale.ROOT), "type", "suggestion"));
        return rows;
    }

    // ---- playlists and assets

    private static Object createPlaylist(Ctx c) {
        User me = c.me();
        String name = blankToNull(c.str("name")), type = Objects.requireNonNullElse(blankToNull(c.str("type")), "episode"),
                privacy = Objects.requireNonNullElse(blankToNull(c.str("privacy")), "public");
        if (name == null) throw new Http(400, "name required");
        if (!type.equals("episode") && !type.equals("podcast")) throw new Http(400, "type must be episode or podcast");
        if (!PRIVACY.contains(privacy)) throw new Http(400, "bad privacy");
        for (Playlist p : c.store().playlists.values())
            if (p.ownerId.equals(me.id) && p.name.equals(name) && p.type.equals(type)
                    && Store.instant(p.createdAt).isAfter(Instant.now().minusSeconds(20))) return c.view().playlist(p, null);
        Playlist p = new Playlist();
        p.id = c.store().newId("pl");
        p.ownerId = me.id;
        p.name = name;
        p.type = type;
        p.privacy = privacy;
        p.description = blankToNull(c.str("description"));
        p.createdAt = p.updatedAt = Store.now();
        c.store().playlists.put(p.id, p);
        return c.view().playlist(p, null);
    }

    private static Object editPlaylist(Ctx c) {
        Playlist p = ownPlaylist(c);
        if (p.likedEpisodes) throw new Http(400, "system playlist");
        String name = blankToNull(c.str("name")), privacy = blankToNull(c.str("privacy"));
        if (c.body.has("name") && name == null) throw new Http(400, "name required");
        if (privacy != null && !PRIVACY.contains(privacy)) throw new Http(400, "bad privacy");
        if (name != null) p.name = name;
        if (c.body.has("description")) p.description = blankToNull(c.str("description"));
        if (privacy != null) p.privacy = privacy;
        p.updatedAt = Store.now();
        return c.view().playlist(p, null);
    }

    private static Object deletePlaylist(Ctx c) {
        Playlist p = ownPlaylist(c);
        if (p.likedEpisodes) throw new Http(400, "system playlist");
        c.store().playlists.remove(p.id);
        c.store().users.values().forEach(u -> u.likedPlaylists.remove(p.id));
        return null;
    }

    private static Object playlistContents(Ctx c) {
        Playlist p = visiblePlaylist(c);
        View v = c.view();
        if (p.type.equals("episode"))
            return c.page(p.items.stream().map(c.store().episodes::get).filter(Objects::nonNull).toList(), v::episode);
        return c.page(p.items.stream().map(c.store().podcasts::get).filter(Objects::nonNull).toList(), v::podcast);
    }

    private static Object upload(Ctx c) {
        User me = c.me();
        byte[] bytes;
        try { bytes = Base64.getMimeDecoder().decode(String.valueOf(c.str("image"))); } catch (IllegalArgumentException e) { throw new Http(400, "image must be base64"); }
        boolean png = bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xFF && (bytes[1] & 0xff) == 0xD8;
        if (!png && !jpeg) throw new Http(400, "image must be PNG or JPEG");
        String id = "a" + Store.token().substring(0, 12).replace('-', 'x').replace('_', 'y');
        c.store().assets.put(id, new Store.Asset(bytes, me.id));
        return obj("insertedId", id);
    }

    private static Object asset(Ctx c) {
        String f = c.p("file"), id = f.contains(".") ? f.substring(0, f.lastIndexOf('.')) : f;
        Store.Asset a = c.store().assets.get(id);
        if (a != null) return StubServer.image(a.bytes);
        if (c.store().seedImages.contains(id)) return StubServer.image(StubServer.placeholder(id));
        throw new Http(404, "no such asset");
    }
}
