// Stand-in for the app's backend server, written for tests and local runs (not the real service).
// HTTP plumbing on the JDK HttpServer: start/stop, routing, auth, request context, media (WAV, PNG) replies.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import stubserver.Store.User;

public final class StubServer {
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    /** Last confirmation or password-reset code generated for this e-mail (any server instance). */
    public static String lastCode(String email) { return email == null ? null : CODES.get(email.trim().toLowerCase(Locale.ROOT)); }

    static void recordCode(String email, String code) { if (email != null) CODES.put(email.trim().toLowerCase(Locale.ROOT), code); }

    @SuppressWarnings("serial")
    static final class Http extends RuntimeException {
        final int status;
        Http(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    record Reply(int status, String type, byte[] body, Map<String, String> headers) {
        static Reply json(int status, JsonElement el) {
            return new Reply(status, "application/json; charset=utf-8", el.toString().getBytes(StandardCharsets.UTF_8), Map.of());
        }
    }

    interface Handler { Object handle(Ctx c) throws Exception; }

    private record Route(String method, String[] parts, boolean open, Handler h) { }

    final class Ctx {
        final HttpExchange ex;
        final String method;
        final Map<String, String> q, p = new HashMap<>();
        final JsonObject body;
        User me, basicUser;
        String token;
        boolean ignoreOffset;

        Ctx(HttpExchange ex, String method, Map<String, String> q, JsonObject body) { this.ex = ex; this.method = method; this.q = q; this.body = body; }

        Store store() { return store; }
        View view() { return new View(store, me); }
        User me() { if (me == null) throw new Http(401, "sign-in required"); return me; }
        String p(String k) { return p.get(k); }
        String str(String k) { JsonElement e = body.get(k); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
        Boolean bool(String k) { JsonElement e = body.get(k); return e == null || !e.isJsonPrimitive() ? null : e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.valueOf(e.getAsString()); }
        String filter(String k) { return View.blankToNull(q.get(k)); }
        String search() { String s = filter("search_query"); return s == null ? null : s.toLowerCase(Locale.ROOT); }
        int limit() { return intParam("limit", Integer.MAX_VALUE, 1); }
        int page() { return intParam("page", 1, 1); }
        String sort(String def) { String s = filter("sort"); return s == null ? def : s; }

        private int intParam(String k, int def, int min) {
            try { return Math.max(min, Integer.parseInt(q.getOrDefault(k, "").trim())); } catch (NumberFormatException e) { return def; }
        }

        <T> JsonObject page(List<T> items, Function<T, ? extends JsonElement> f) { return page("count", "data", items, f); }

        <T> JsonObject page(String countKey, String dataKey, List<T> items, Function<T, ? extends JsonElement> f) {
            long from = ignoreOffset ? 0 : (long) (page() - 1) * limit();
            List<JsonElement> out = new ArrayList<>();
            for (long i = from; i < items.size() && i < from + limit(); i++) out.add(f.apply(items.get((int) i)));
            JsonObject o = new JsonObject();
            o.addProperty(countKey, items.size());
            o.add(dataKey, View.arr(out));
            return o;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Path seedPath;
    private final String appToken;
    private volatile Store store;
    private HttpServer server;
    private ExecutorService pool;

    private StubServer(Path seedPath) {
        this.seedPath = seedPath;
        String t = System.getenv("ACCESS_TOKEN");
        if (t == null || t.isBlank()) t = System.getProperty("ACCESS_TOKEN");
        appToken = t == null || t.isBlank() ? null : t.trim();
        store = new Store(seedPath);
        Routes.install(this);
    }

    public static StubServer start(int port) {
        return start(port, Path.of(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public static StubServer start(int port, Path seed) {
        StubServer s = new StubServer(seed);
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        s.pool = Executors.newFixedThreadPool(8, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    /** The reports received so far, for tests. */
    public synchronized List<JsonObject> reports() { return new ArrayList<>(store.reports); }

    /** Drops all changes and reloads the seed file. */
    public void reset() { Store fresh = new Store(seedPath); synchronized (this) { store = fresh; } requests.clear(); }

    /** Session token for a seed or signed-up user, as POST /auth would return it. */
    public synchronized String signIn(String login, String password) {
        User u = store.login(login, password);
        return u == null ? null : store.newSession(u);
    }

    public static void main(String[] args) {
        String port = System.getProperty("STUB_PORT", System.getenv().getOrDefault("STUB_PORT", "0"));
        StubServer s = start(Integer.parseInt(port.trim()));
        System.out.println(s.baseUrl());
    }

    void on(String method, String pattern, Handler h) { routes.add(new Route(method, pattern.substring(1).split("/", -1), false, h)); }

    void open(String method, String pattern, Handler h) { routes.add(new Route(method, pattern.substring(1).split("/", -1), true, h)); }

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /** "METHOD /path" of each request received since the start or the last reset, in order. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    private void handle(HttpExchange ex) {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
        Reply r;
        try {
            r = dispatch(ex);
        } catch (Http h) {
            r = Reply.json(h.status, View.obj("message", h.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.json(500, View.obj("message", String.valueOf(e)));
        }
        try (ex) {
            var h = ex.getResponseHeaders();
            h.set("Content-Type", r.type());
            h.set("Cache-Control", "max-age=0");
            r.headers().forEach(h::set);
            boolean head = ex.getRequestMethod().equals("HEAD");
            ex.sendResponseHeaders(r.status(), head ? -1 : r.body().length == 0 ? -1 : r.body().length);
            if (!head && r.body().length > 0) ex.getResponseBody().write(r.body());
        } catch (IOException ignored) { }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().equals("HEAD") ? "GET" : ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String[] segs = path.substring(path.startsWith("/") ? 1 : 0).split("/", -1);
        Route route = null;
        boolean pathKnown = false;
        Map<String, String> params = new HashMap<>();
        for (Route r : routes) {
            if (!matches(r.parts, segs, params)) continue;
            pathKnown = true;
            if (r.method.equals(method)) { route = r; break; }
        }
        if (route == null) throw new Http(pathKnown ? 405 : 404, "no route " + method + " " + path);
        byte[] raw = ex.getRequestBody().readAllBytes();
        JsonObject body = new JsonObject();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty()) {
            try {
                JsonElement el = JsonParser.parseString(text);
                if (el.isJsonObject()) body = el.getAsJsonObject();
            } catch (JsonParseException e) { throw new Http(400, "malformed JSON body"); }
        }
        Ctx c = new Ctx(ex, method, query(ex.getRequestURI().getRawQuery()), body);
        c.p.putAll(params);
        synchronized (this) {
            if (!route.open) authenticate(c, ex.getRequestHeaders().getFirst("Authorization"));
            boolean mePath = segs.length >= 2 && segs[0].equals("users") && segs[1].equals("me");
            if (mePath && c.me == null && !(segs.length == 2 && c.basicUser != null)) throw new Http(401, "sign-in required");
            Object out = route.h.handle(c);
            if (out instanceof Reply r) return r;
            return Reply.json(200, out instanceof JsonElement el ? el : new JsonObject());
        }
    }

    private static boolean matches(String[] parts, String[] segs, Map<String, String> params) {
        if (parts.length != segs.length) return false;
        params.clear();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("{")) params.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
            else if (!parts[i].equals(segs[i])) return false;
        }
        return true;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            q.putIfAbsent(decode(k), decode(v));
        }
        return q;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void authenticate(Ctx c, String header) {
        String h = header == null ? "" : header.trim();
        if (h.regionMatches(true, 0, "Basic ", 0, 6)) {
            String dec;
            try { dec = new String(Base64.getMimeDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { throw new Http(401, "bad Basic credentials"); }
            int i = dec.indexOf(':');
            c.basicUser = i < 0 ? null : store.login(dec.substring(0, i), dec.substring(i + 1));
            return;
        }
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) {
            String t = h.substring(7).trim();
            User u = store.sessionUser(t);
            if (u != null) { c.me = u; c.token = t; return; }
            if (appToken == null || appToken.equals(t)) return;
            throw new Http(401, "unknown bearer token");
        }
        if (appToken != null) throw new Http(401, "Authorization required");
    }

    static Reply wav(int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return new Reply(200, "audio/wav", b.array(), Map.of("Accept-Ranges", "bytes"));
    }

    static Reply range(Reply full, String header) {
        if (header == null || !header.startsWith("bytes=")) return full;
        byte[] b = full.body();
        String[] se = header.substring(6).split(",")[0].trim().split("-", -1);
        int start, end = b.length - 1;
        try {
            if (se[0].isEmpty()) start = Math.max(0, b.length - Integer.parseInt(se[1]));
            else { start = Integer.parseInt(se[0]); if (!se[1].isEmpty()) end = Math.min(end, Integer.parseInt(se[1])); }
        } catch (NumberFormatException e) { return full; }
        if (start > end || start >= b.length)
            return new Reply(416, full.type(), new byte[0], Map.of("Content-Range", "bytes */" + b.length));
        return new Reply(206, full.type(), Arrays.copyOfRange(b, start, end + 1),
                Map.of("Content-Range", "bytes " + start + "-" + end + "/" + b.length, "Accept-Ranges", "bytes"));
    }

    static Reply image(byte[] bytes) {
        boolean png = bytes.length > 4 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return new Reply(200, png ? "image/png" : "image/jpeg", bytes, Map.of());
    }

    static byte[] placeholder(String id) {
        int w = 64, rgb = 0x404040 | (id.hashCode() & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int shade = (x / 16 + y / 16) % 2 == 0 ? 0 : 40;
                for (int sh = 16; sh >= 0; sh -= 8) raw.write(Math.max(0, (rgb >> sh & 0xff) - shade));
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (var d = new java.util.zip.DeflaterOutputStream(z)) { raw.writeTo(d); } catch (IOException e) { throw new UncheckedIOException(e); }
        ByteBuffer out = ByteBuffer.allocate(8 + 25 + 12 + z.size() + 12);
        out.put(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.array();
    }

    private static void chunk(ByteBuffer out, String type, byte[] data) {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        crc.update(t);
        crc.update(data);
        out.putInt(data.length).put(t).put(data).putInt((int) crc.getValue());
    }
}
