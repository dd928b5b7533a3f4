package tv.fenvavex.xdtv.server;

// Stand-in for the app's own server (ApiService and UploadService endpoints, the image store's
// token and form upload, and file downloads). A small HTTP server on 127.0.0.1 whose state lives in
// memory, filled from a JSON data file; the app reaches it through DevelopPrefs.getServerUrl().

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * Usage: java tv.fenvavex.xdtv.server.StandInServer data.json 8080 (then point the app at
 * http://127.0.0.1:8080/). In tests: new StandInServer(file, 0).start(), getBaseUrl(), stop().
 * Every reply is {"code":0,"msg":"ok","data":...}; code 2 = not logged in (AuthException),
 * 1 = refused with a message (ServerCodeException), 1001 = bad request with a message
 * (ServerMessageException).
 */
public class StandInServer {

    static final int PAGE = 10;

    private final File dataFile;
    private final int requestedPort;
    private HttpServer http;
    private File uploadDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final AtomicLong ids = new AtomicLong(1000);
    private final AtomicLong clock = new AtomicLong();

    // state
    private JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    /** Every request seen, "METHOD path?query|body", for tests to read (and loop over) while requests come in. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public StandInServer(File dataFile, int port) {
        this.dataFile = dataFile;
        this.requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: StandInServer <data.json> <port>");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("stand-in server at " + server.getBaseUrl() + " (data " + args[0] + ", uploads " + server.uploadDir + ")");
    }

    public synchronized StandInServer start() throws IOException {
        reset();
        uploadDir = Files.createTempDirectory("standin-uploads").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Reloads the data file: every change made through the endpoints is forgotten. */
    public synchronized void reset() throws IOException {
        db = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String k : new String[]{"users", "follows", "videos", "likes", "comments", "channels", "subjects", "topicWatches",
                "tutorials", "courseCategories", "tags", "banners", "bgm", "assets", "scripts", "guides", "messages", "letters",
                "feedback", "operations", "places", "sensitiveWords", "readMarks"}) {
            if (!db.has(k)) db.add(k, new JsonArray());
        }
        if (!db.has("boot")) db.add("boot", new JsonObject());
        tokens.clear();
        requests.clear();
        clock.set(db.has("now") ? db.get("now").getAsLong() : 1700000000000L);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The token the login endpoints would give this user (for tests). */
    public synchronized String tokenFor(String uid) {
        String token = "tk-" + uid + "-" + ids.incrementAndGet();
        tokens.put(token, uid);
        return token;
    }

    public synchronized JsonObject state() {
        return db;
    }

    public File getUploadDir() {
        return uploadDir;
    }

    // ------------------------------------------------------------------ plumbing

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    class Req {
        String method;
        String path;
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> fileNames = new HashMap<>();
        String uid;
        String token;

        String get(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) throws ApiError {
            String v = get(k);
            if (v == null) throw new ApiError(1001, "missing " + k);
            return v;
        }

        String login() throws ApiError {
            if (uid == null) throw new ApiError(2, "please log in");
            return uid;
        }

        int cursor() throws ApiError {
            String s = get("lastScore");
            if (s == null) return 0;
            try {
                return Math.max(0, (int) Double.parseDouble(s));
            } catch (NumberFormatException e) {
                throw new ApiError(1001, "bad lastScore " + s);
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                parseMultipart(body, ct, r);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), r.p);
            }
            requests.add(r.method + " " + r.path + " " + r.p);
            if (r.path.startsWith("files/") && "GET".equals(r.method)) {
                serveFile(ex, r.path.substring("files/".length()));
                return;
            }
            Object data;
            int code = 0;
            String msg = "ok";
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("XDT");
                if (token == null) token = r.get("token");
                r.token = token;
                r.uid = token == null ? null : tokens.get(token);
                try {
                    data = route(r);
                } catch (ApiError e) {
                    data = null;
                    code = e.code;
                    msg = e.getMessage();
                }
            }
            if (data == NOT_FOUND) {
                send(ex, 404, "{\"error\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            if (data instanceof QiniuReply) {
                ex.getResponseHeaders().add("X-Reqid", "standin-" + ids.incrementAndGet());
                send(ex, ((QiniuReply) data).status, gson.toJson(((QiniuReply) data).body).getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("msg", msg);
            reply.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
            send(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static final Object NOT_FOUND = new Object();

    static class QiniuReply {
        final int status;
        final JsonObject body;

        QiniuReply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    private void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File base = dataFile.getAbsoluteFile().getParentFile();
        File f = new File(uploadDir, name);
        if (!f.isFile()) f = new File(uploadDir, name.replaceAll("[^A-Za-z0-9._-]", "_"));
        if (!f.isFile()) f = new File(new File(base, "files"), name);
        if (!f.isFile()) f = new File(base, name);
        if (name.contains("..") || !f.isFile()) {
            send(ex, 404, new byte[0], "text/plain");
            return;
        }
        send(ex, 200, Files.readAllBytes(f.toPath()), "application/octet-stream");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (!into.containsKey(k)) into.put(k, v);
        }
    }

    private static void parseMultipart(byte[] body, String contentType, Req r) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] b = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length + 2;
            int next = indexOf(body, b, start);
            if (next < 0 || start >= body.length) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                r.files.put(name, content);
                r.fileNames.put(name, headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ data helpers

    private JsonArray arr(String k) {
        return db.getAsJsonArray(k);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long n(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private List<JsonObject> all(String k) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(k)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> where(String k, Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : all(k)) if (test.test(o)) list.add(o);
        return list;
    }

    private JsonObject find(String k, String idField, String id) {
        if (id == null) return null;
        for (JsonObject o : all(k)) if (id.equals(s(o, idField))) return o;
        return null;
    }

    private JsonObject found(String k, String idField, String id, String what) throws ApiError {
        JsonObject o = find(k, idField, id);
        if (o == null) throw new ApiError(1, what + " not found");
        return o;
    }

    private boolean hasPair(String k, String a, String b) {
        for (JsonElement e : arr(k)) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(0).getAsString().equals(a) && p.get(1).getAsString().equals(b)) return true;
        }
        return false;
    }

    private void setPair(String k, String a, String b, boolean on) {
        JsonArray list = arr(k);
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonArray p = list.get(i).getAsJsonArray();
            if (p.get(0).getAsString().equals(a) && p.get(1).getAsString().equals(b)) list.remove(i);
        }
        if (on) {
            JsonArray p = new JsonArray();
            p.add(a);
            p.add(b);
            list.add(p);
        }
    }

    private int countPairs(String k, int side, String id) {
        int c = 0;
        for (JsonElement e : arr(k)) if (e.getAsJsonArray().get(side).getAsString().equals(id)) c++;
        return c;
    }

    private List<String> pairs(String k, int side, String id) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : arr(k)) {
            JsonArray p = e.getAsJsonArray();
            if (p.get(side).getAsString().equals(id)) out.add(p.get(1 - side).getAsString());
        }
        return out;
    }

    private long now() {
        return clock.addAndGet(1000);
    }

    private String newId(String prefix) {
        return prefix + ids.incrementAndGet();
    }

    private String url(String file) {
        if (file == null || file.isEmpty() || file.startsWith("http")) return file;
        return getBaseUrl() + "files/" + file;
    }

    private void message(String type, String to, String from, String vid, String text, String cmId) {
        if (to == null || to.equals(from)) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", newId("m"));
        m.addProperty("type", type);
        m.addProperty("to", to);
        m.addProperty("from", from);
        m.addProperty("vid", vid);
        m.addProperty("text", text);
        m.addProperty("cmId", cmId);
        m.addProperty("createTime", now());
        m.addProperty("read", false);
        arr("messages").add(m);
    }

    /** One page of list, from the offset the cursor names; each item's score is the next cursor. */
    private JsonArray page(List<JsonObject> list, int from) {
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + PAGE); i++) {
            JsonObject o = list.get(i);
            o.addProperty("score", String.valueOf(i + 1));
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list, String timeField) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingLong((JsonObject o) -> n(o, timeField)).reversed());
        return copy;
    }

    private static boolean contains(String text, String kw) {
        return text != null && kw != null && text.toLowerCase(Locale.ROOT).contains(kw.toLowerCase(Locale.ROOT));
    }

    // ------------------------------------------------------------------ shapes (as the models read them)

    private JsonObject user(String uid, String viewer) {
        JsonObject u = find("users", "uid", uid);
        if (u == null) return null;
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("name", s(u, "name"));
        o.addProperty("avatar", url(s(u, "avatar")));
        o.addProperty("vUrl", s(u, "vUrl"));
        o.addProperty("isWatched", viewer != null && hasPair("follows", viewer, uid));
        return o;
    }

    private JsonObject userDetail(String uid, String viewer) {
        JsonObject u = find("users", "uid", uid);
        JsonObject o = user(uid, viewer);
        o.addProperty("gender", n(u, "gender"));
        o.addProperty("isGenderSet", u.has("gender"));
        o.addProperty("cert", s(u, "cert"));
        o.addProperty("type", n(u, "type"));
        o.addProperty("level", n(u, "level"));
        o.addProperty("isWatchedMe", viewer != null && hasPair("follows", uid, viewer));
        List<JsonObject> videos = where("videos", v -> uid.equals(s(v, "uid")));
        int liked = 0, commented = 0, visited = 0;
        for (JsonObject v : videos) {
            liked += countPairs("likes", 1, s(v, "vid"));
            commented += comments(s(v, "vid")).size();
            visited += n(v, "visitedNum");
        }
        o.addProperty("vlogNum", videos.size());
        o.addProperty("aloneVideoNum", where("videos", v -> uid.equals(s(v, "uid")) && s(v, "tid") == null).size());
        o.addProperty("channelVideoNum", where("videos", v -> uid.equals(s(v, "uid")) && s(v, "tid") != null).size());
        o.addProperty("likeNum", countPairs("likes", 0, uid));
        o.addProperty("likedNum", liked);
        o.addProperty("commentedNum", commented);
        o.addProperty("commentNum", where("comments", c -> uid.equals(s(c, "uid"))).size());
        o.addProperty("visitedNum", visited);
        o.addProperty("watchUserNum", countPairs("follows", 0, uid));
        o.addProperty("watchedNum", countPairs("follows", 1, uid));
        o.addProperty("watchTopicNum", countPairs("topicWatches", 0, uid));
        o.addProperty("topicNum", where("subjects", t -> uid.equals(s(t, "uid"))).size());
        o.addProperty("isBindWeixin", u.has("weixin"));
        o.addProperty("isBindWeibo", u.has("weibo"));
        o.addProperty("createTime", String.valueOf(n(u, "createTime")));
        return o;
    }

    private JsonObject fansAndFollow(String uid, String viewer) {
        JsonObject o = user(uid, viewer);
        o.addProperty("watchedNum", countPairs("follows", 1, uid));
        o.addProperty("likedNum", userDetail(uid, viewer).get("likedNum").getAsInt());
        o.addProperty("cert", s(find("users", "uid", uid), "cert"));
        List<JsonObject> videos = newestFirst(where("videos", v -> uid.equals(s(v, "uid"))), "createTime");
        if (!videos.isEmpty()) o.add("video", simpleVideo(videos.get(0), viewer));
        return o;
    }

    private JsonArray videoTags(JsonObject v) {
        JsonArray tags = new JsonArray();
        if (v.has("tagIds")) {
            for (JsonElement e : v.getAsJsonArray("tagIds")) {
                JsonObject tag = find("tags", "tagId", e.getAsString());
                if (tag == null) continue;
                JsonObject t = new JsonObject();
                t.addProperty("id", s(tag, "tagId"));
                t.addProperty("tagId", s(tag, "tagId"));
                t.addProperty("text", s(tag, "text"));
                t.addProperty("scheme", "maobing://video/listByTag?tagId=" + s(tag, "tagId"));
                tags.add(t);
            }
        }
        return tags;
    }

    private JsonObject simpleVideo(JsonObject v, String viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"vid", "uid", "title", "desc", "thumbColor"}) o.addProperty(k, s(v, k));
        o.addProperty("thumb", url(s(v, "thumb")));
        o.addProperty("thumbWidth", n(v, "thumbWidth"));
        o.addProperty("thumbHeight", n(v, "thumbHeight"));
        o.addProperty("likedNum", countPairs("likes", 1, s(v, "vid")));
        o.addProperty("createTime", n(v, "createTime"));
        o.add("user", user(s(v, "uid"), viewer));
        return o;
    }

    private JsonObject card(JsonObject v, String viewer) {
        JsonObject o = simpleVideo(v, viewer);
        String vid = s(v, "vid");
        o.addProperty("url", url(s(v, "url")));
        o.addProperty("txVid", s(v, "txVid"));
        o.addProperty("length", n(v, "length"));
        o.addProperty("commentedNum", comments(vid).size());
        o.addProperty("isLiked", viewer != null && hasPair("likes", viewer, vid));
        o.addProperty("visitedNum", n(v, "visitedNum"));
        o.addProperty("viewNum", n(v, "viewNum"));
        o.addProperty("type", 0);
        o.addProperty("playable", 1);
        o.add("tags", videoTags(v));
        return o;
    }

    private JsonObject videoDetail(JsonObject v, String viewer) {
        JsonObject o = card(v, viewer);
        JsonArray vt = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("tags")) {
            JsonObject t = new JsonObject();
            t.addProperty("tagId", s(e.getAsJsonObject(), "id"));
            t.addProperty("text", s(e.getAsJsonObject(), "text"));
            vt.add(t);
        }
        o.add("videoTags", vt);
        if (s(v, "vsId") != null) o.addProperty("vscriptScheme", "maobing://vscript/detail?vsId=" + s(v, "vsId"));
        return o;
    }

    private JsonObject channel(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("banner", url(s(c, "banner")));
        return o;
    }

    private JsonObject topic(JsonObject t, String viewer) {
        JsonObject o = t.deepCopy();
        String tid = s(t, "tid");
        o.remove("uid");
        JsonObject c = find("channels", "cid", s(t, "cid"));
        if (c != null) o.add("channel", channel(c));
        o.addProperty("isWatched", viewer != null && hasPair("topicWatches", viewer, tid));
        List<JsonObject> videos = newestFirst(where("videos", v -> tid.equals(s(v, "tid"))), "createTime");
        JsonArray vs = new JsonArray();
        int liked = 0;
        for (JsonObject v : videos) {
            liked += countPairs("likes", 1, s(v, "vid"));
            if (vs.size() < 9) vs.add(simpleVideo(v, viewer));
        }
        o.add("videos", vs);
        o.addProperty("likedNum", liked);
        if (!videos.isEmpty()) o.add("sampleVideo", simpleVideo(videos.get(0), viewer));
        return o;
    }

    private List<JsonObject> comments(String vid) {
        return where("comments", c -> vid.equals(s(c, "vid")));
    }

    private JsonObject comment(JsonObject c, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("cmId", s(c, "cmId"));
        o.addProperty("text", s(c, "text"));
        o.addProperty("offset", n(c, "offset"));
        o.addProperty("createTime", n(c, "createTime"));
        o.add("user", user(s(c, "uid"), viewer));
        if (s(c, "replyTo") != null) o.add("replyTo", user(s(c, "replyTo"), viewer));
        return o;
    }

    private JsonObject letter(JsonObject l, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("lid", s(l, "lid"));
        o.addProperty("uid", s(l, "from"));
        o.addProperty("type", n(l, "type"));
        o.addProperty("content", s(l, "content"));
        o.addProperty("time", n(l, "time"));
        return o;
    }

    private JsonObject feedback(JsonObject f) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", b(f, "fromAdmin") ? "0" : s(f, "uid"));
        o.addProperty("type", n(f, "type"));
        o.addProperty("content", s(f, "content"));
        o.addProperty("time", n(f, "time"));
        return o;
    }

    private List<JsonObject> cards(List<JsonObject> videos, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) out.add(card(v, viewer));
        return out;
    }

    private List<JsonObject> simples(List<JsonObject> videos, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) out.add(simpleVideo(v, viewer));
        return out;
    }

    private List<JsonObject> hottest(List<JsonObject> videos) {
        List<JsonObject> copy = new ArrayList<>(videos);
        copy.sort(Comparator.comparingLong((JsonObject v) -> countPairs("likes", 1, s(v, "vid")) * 10L
                + n(v, "visitedNum") + n(v, "hot")).reversed().thenComparing(Comparator.comparingLong((JsonObject v) -> n(v, "createTime")).reversed()));
        return copy;
    }

    private JsonObject ownVideo(Req r) throws ApiError {
        String uid = r.login();
        JsonObject v = found("videos", "vid", r.need("vid"), "video");
        if (!uid.equals(s(v, "uid"))) throw new ApiError(1, "not your video");
        return v;
    }

    private void admin(Req r) throws ApiError {
        if (!b(find("users", "uid", r.login()), "admin")) throw new ApiError(1, "admins only");
    }

    private void removeVideo(String vid) {
        arr("videos").remove(find("videos", "vid", vid));
        JsonArray likes = arr("likes");
        for (int i = likes.size() - 1; i >= 0; i--) if (likes.get(i).getAsJsonArray().get(1).getAsString().equals(vid)) likes.remove(i);
        for (JsonObject c : comments(vid)) arr("comments").remove(c);
    }

    private String login(String field, String account, String name) {
        JsonObject u = find("users", field, account);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("uid", newId("u"));
            u.addProperty("name", name);
            u.addProperty(field, account);
            u.addProperty("createTime", now());
            arr("users").add(u);
        }
        return s(u, "uid");
    }

    private JsonObject loginReply(String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("token", tokenFor(uid));
        o.addProperty("uid", uid);
        return o;
    }

    private JsonObject smartText(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return o;
    }

    private Calendar smartTime(Req r) throws ApiError {
        Calendar c = Calendar.getInstance();
        String t = r.get("time");
        if (t != null) {
            try { // the app sends its local time as AssetStickerUtils.formatDateTime writes it
                c.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(t));
            } catch (java.text.ParseException e) {
                throw new ApiError(1001, "bad time " + t);
            }
        }
        return c;
    }

    private JsonObject nearestPlace(Req r) throws ApiError {
        double lat, lng;
        try {
            // Read as a lenient server does: the leading number (ISO 6709 tags end in '/').
            lat = Double.parseDouble(r.need("lat").replaceAll("[^-+0-9.].*$", ""));
            lng = Double.parseDouble(r.need("lng").replaceAll("[^-+0-9.].*$", ""));
        } catch (NumberFormatException e) {
            throw new ApiError(1001, "bad position");
        }
        JsonObject best = null;
        double bestD = Double.MAX_VALUE;
        for (JsonObject p : all("places")) {
            double d = Math.pow(p.get("lat").getAsDouble() - lat, 2) + Math.pow(p.get("lng").getAsDouble() - lng, 2);
            if (d < bestD) {
                bestD = d;
                best = p;
            }
        }
        if (best == null) throw new ApiError(1, "no data for this place");
        return best;
    }

    private String saveUpload(String name, byte[] bytes) {
        String key = "up" + ids.incrementAndGet() + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        try {
            Files.write(new File(uploadDir, key).toPath(), bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return key;
    }

    // ------------------------------------------------------------------ endpoints

    private Object route(Req r) throws ApiError {
        final String me = r.uid;
        boolean post = "POST".equals(r.method);
        switch (r.path) {
            // ---- log in
            case "weixin/login":
                return loginReply(login("weixin", r.need("code"), "wx_" + r.need("code")));
            case "qq/login":
                return loginReply(login("qq", r.need("token"), "qq_" + r.need("token")));
            case "weibo/login":
                return loginReply(login("weibo", r.need("uid"), "wb_" + r.need("uid")));
            case "user/boot": {
                JsonObject boot = db.getAsJsonObject("boot").deepCopy();
                if (me != null) boot.addProperty("token", r.token);
                // The config's assets (lists by kind) name their files in files/, as asset/detail does.
                JsonObject assets = boot.has("config") ? boot.getAsJsonObject("config").getAsJsonObject("assets") : null;
                for (String kind : assets == null ? Collections.<String>emptySet() : assets.keySet()) {
                    for (JsonElement e : assets.getAsJsonArray(kind)) {
                        JsonObject a = e.getAsJsonObject();
                        if (a.has("file")) a.addProperty("file", url(s(a, "file")));
                        if (a.has("icon")) a.addProperty("icon", url(s(a, "icon")));
                    }
                }
                return boot;
            }

            // ---- users
            case "user/detail": {
                // admin=1 asks for the support account: the user of the app's admin type (9).
                String uid = r.get("uid") != null ? r.get("uid") : "1".equals(r.get("admin"))
                        ? s(where("users", u -> n(u, "type") == 9).get(0), "uid") : r.login();
                found("users", "uid", uid, "user");
                return userDetail(uid, me);
            }
            case "user/watch":
            case "user/unwatch": {
                String uid = r.login();
                String other = found("users", "uid", r.need("uid"), "user").get("uid").getAsString();
                if (uid.equals(other)) throw new ApiError(1, "you cannot follow yourself");
                boolean on = r.path.equals("user/watch");
                if (on && !hasPair("follows", uid, other)) message("watch", other, uid, null, null, null);
                setPair("follows", uid, other, on);
                return null;
            }
            case "user/listWatched":
            case "user/listWatch": {
                String uid = r.get("uid") != null ? r.get("uid") : r.login();
                found("users", "uid", uid, "user");
                List<String> ids = r.path.equals("user/listWatch") ? pairs("follows", 0, uid) : pairs("follows", 1, uid);
                Collections.reverse(ids);
                List<JsonObject> out = new ArrayList<>();
                for (String id : ids) out.add(fansAndFollow(id, me));
                return page(out, r.cursor());
            }
            case "user/listStar": {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject u : where("users", u -> b(u, "star"))) out.add(fansAndFollow(s(u, "uid"), me));
                return page(out, r.cursor());
            }
            case "user/editInfo": {
                JsonObject u = find("users", "uid", r.login());
                if (r.get("name") == null && r.get("gender") == null && r.get("avatar") == null) throw new ApiError(1001, "nothing to change");
                if (r.get("name") != null) {
                    if (r.get("name").trim().length() > 20) throw new ApiError(1, "name is too long");
                    u.addProperty("name", r.get("name").trim());
                }
                if (r.get("gender") != null) u.addProperty("gender", Integer.parseInt(r.get("gender")));
                if (r.get("avatar") != null) u.addProperty("avatar", r.get("avatar"));
                return null;
            }
            case "user/listLikeVideo": {
                String uid = r.get("uid") != null ? r.get("uid") : r.login();
                List<String> vids = pairs("likes", 0, uid);
                Collections.reverse(vids);
                List<JsonObject> out = new ArrayList<>();
                for (String vid : vids) {
                    JsonObject v = find("videos", "vid", vid);
                    if (v != null) out.add(simpleVideo(v, me));
                }
                return page(out, r.cursor());
            }
            case "video/listUserGuest": {
                String uid = r.get("uid") != null ? r.get("uid") : r.login();
                return page(cards(newestFirst(where("videos", v -> uid.equals(s(v, "uid"))), "createTime"), me), r.cursor());
            }
            case "video/listUserCanTrans": {
                String uid = r.get("uid") != null ? r.get("uid") : r.login();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject v : newestFirst(where("videos", v -> uid.equals(s(v, "uid")) && s(v, "tid") == null), "createTime")) {
                    JsonObject o = card(v, me);
                    o.addProperty("selected", false);
                    out.add(o);
                }
                return page(out, r.cursor());
            }

            // ---- feeds
            case "hotFeed/list/v2": {
                JsonObject o = new JsonObject();
                int from = r.cursor();
                o.add("feeds", page(cards(hottest(all("videos")), me), from));
                JsonArray banners = new JsonArray();
                if (from == 0) {
                    for (JsonObject bn : where("banners", bn -> "hot".equals(s(bn, "tagId")))) {
                        JsonObject m = new JsonObject();
                        m.addProperty("scheme", s(bn, "scheme"));
                        m.addProperty("background", url(s(bn, "url")));
                        banners.add(m);
                    }
                }
                o.add("banners", banners);
                return o;
            }
            case "watchFeed/list/v2": {
                String uid = r.login();
                List<String> follows = pairs("follows", 0, uid);
                return page(cards(newestFirst(where("videos", v -> follows.contains(s(v, "uid"))), "createTime"), me), r.cursor());
            }
            case "video/listGeneral/v2":
            case "video/listHottest/v2":
            case "video/listNewest/v2": {
                String tid = r.need("tid");
                found("subjects", "tid", tid, "subject");
                List<JsonObject> videos = where("videos", v -> tid.equals(s(v, "tid")));
                videos = r.path.contains("Newest") ? newestFirst(videos, "createTime") : hottest(videos);
                return page(cards(videos, me), r.cursor());
            }
            case "video/listSeries": {
                JsonObject v = found("videos", "vid", r.need("id"), "video");
                String series = s(v, "series") != null ? s(v, "series") : s(v, "vid");
                return page(cards(newestFirst(where("videos", x -> series.equals(s(x, "series")) || series.equals(s(x, "vid"))), "createTime"), me), r.cursor());
            }
            case "video/listByTag/v2": {
                String tagId = r.need("tagId");
                found("tags", "tagId", tagId, "tag");
                return page(cards(newestFirst(where("videos", v -> v.has("tagIds") && v.getAsJsonArray("tagIds").contains(new com.google.gson.JsonPrimitive(tagId))), "createTime"), me), r.cursor());
            }
            case "video/listChannel": {
                String cid = r.need("cid");
                found("channels", "cid", cid, "channel");
                return page(simples(newestFirst(where("videos", v -> cid.equals(s(v, "cid")) || cid.equals(s(find("subjects", "tid", s(v, "tid")), "cid"))), "createTime"), me), r.cursor());
            }
            case "video/listVScriptGeneral": {
                String vsId = r.need("vsId");
                return page(simples(newestFirst(where("videos", v -> vsId.equals(s(v, "vsId"))), "createTime"), me), r.cursor());
            }

            // ---- one video
            case "video/detail/v2":
                return videoDetail(found("videos", "vid", r.need("vid"), "video"), me);
            case "video/like":
            case "video/unlike": {
                String uid = r.login();
                JsonObject v = found("videos", "vid", r.need("vid"), "video");
                boolean on = r.path.equals("video/like");
                if (on && !hasPair("likes", uid, s(v, "vid"))) message("like", s(v, "uid"), uid, s(v, "vid"), null, null);
                setPair("likes", uid, s(v, "vid"), on);
                return null;
            }
            case "video/visit": {
                JsonObject v = found("videos", "vid", r.need("vid"), "video");
                v.addProperty("visitedNum", n(v, "visitedNum") + 1);
                return null;
            }
            case "video/view": {
                JsonObject stats = db.has("stats") ? db.getAsJsonObject("stats") : new JsonObject();
                stats.addProperty("views", n(stats, "views") + 1);
                db.add("stats", stats);
                return null;
            }
            case "video/trans": {
                JsonObject v = ownVideo(r);
                JsonObject t = found("subjects", "tid", r.need("tid"), "subject");
                v.addProperty("tid", s(t, "tid"));
                return null;
            }
            case "video/editTag": {
                JsonObject v = ownVideo(r);
                JsonArray tagIds = new JsonArray();
                String tags = r.get("tags");
                if (tags != null) {
                    JsonArray given;
                    try {
                        given = JsonParser.parseString(tags).getAsJsonArray();
                    } catch (RuntimeException e) {
                        throw new ApiError(1001, "tags must be a JSON array");
                    }
                    for (JsonElement e : given) {
                        String id = e.isJsonObject() ? s(e.getAsJsonObject(), "tagId") : e.getAsString();
                        found("tags", "tagId", id, "tag " + id);
                        tagIds.add(id);
                    }
                }
                v.add("tagIds", tagIds);
                return null;
            }
            case "video/delete":
                removeVideo(s(ownVideo(r), "vid"));
                return null;
            case "admin/deleteVideo":
                admin(r);
                removeVideo(s(found("videos", "vid", r.need("vid"), "video"), "vid"));
                return null;
            case "admin/kickVideo": {
                admin(r);
                JsonObject v = found("videos", "vid", r.need("vid"), "video");
                v.addProperty("hot", -1000000);
                return null;
            }
            case "video/publish": {
                String uid = r.login();
                String videoKey = r.need("videoKey");
                String tid = r.get("tid");
                if (tid != null) found("subjects", "tid", tid, "subject");
                JsonObject v = new JsonObject();
                v.addProperty("vid", newId("v"));
                v.addProperty("uid", uid);
                v.addProperty("url", videoKey);
                v.addProperty("txVid", r.get("txVid"));
                v.addProperty("thumb", r.get("thumbKey"));
                v.addProperty("thumbWidth", Integer.parseInt(r.p.getOrDefault("thumbWidth", "0")));
                v.addProperty("thumbHeight", Integer.parseInt(r.p.getOrDefault("thumbHeight", "0")));
                v.addProperty("title", r.get("desc"));
                v.addProperty("desc", r.get("desc"));
                v.addProperty("length", Long.parseLong(r.p.getOrDefault("length", "0")));
                v.addProperty("tid", tid);
                v.addProperty("cid", r.get("cid"));
                v.addProperty("vsId", r.get("vsId"));
                v.addProperty("createTime", now());
                if (r.get("tags") != null) {
                    JsonArray tagIds = new JsonArray();
                    try {
                        for (JsonElement e : JsonParser.parseString(r.get("tags")).getAsJsonArray())
                            tagIds.add(e.isJsonObject() ? s(e.getAsJsonObject(), "tagId") : e.getAsString());
                    } catch (RuntimeException e) {
                        throw new ApiError(1001, "tags must be a JSON array");
                    }
                    v.add("tagIds", tagIds);
                }
                arr("videos").add(v);
                JsonObject o = new JsonObject();
                o.addProperty("vid", s(v, "vid"));
                return o;
            }
            case "share/video": {
                JsonObject v = found("videos", "vid", r.need("vid"), "video");
                JsonObject o = new JsonObject();
                JsonObject u = find("users", "uid", s(v, "uid"));
                o.addProperty("title", s(v, "title") != null ? s(v, "title") : s(u, "name"));
                o.addProperty("desc", (s(u, "name") == null ? "" : s(u, "name") + ": ") + (s(v, "desc") == null ? "" : s(v, "desc")));
                o.addProperty("link", getBaseUrl() + "h5/video?vid=" + s(v, "vid") + (r.get("socialType") == null ? "" : "&from=" + r.get("socialType")));
                o.addProperty("thumb", url(s(v, "thumb")));
                return o;
            }

            // ---- comments
            case "comment/list": {
                String vid = r.need("vid");
                found("videos", "vid", vid, "video");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : newestFirst(comments(vid), "createTime")) out.add(comment(c, me));
                return page(out, r.cursor());
            }
            case "comment/add": {
                String uid = r.login();
                JsonObject v = found("videos", "vid", r.need("vid"), "video");
                String text = r.need("text").trim();
                if (text.isEmpty()) throw new ApiError(1001, "empty comment");
                checkWords(text);
                JsonObject c = new JsonObject();
                c.addProperty("cmId", newId("cm"));
                c.addProperty("vid", s(v, "vid"));
                c.addProperty("uid", uid);
                c.addProperty("text", text);
                c.addProperty("offset", r.get("offset") == null ? 0 : Integer.parseInt(r.get("offset")));
                c.addProperty("createTime", now());
                String replyTo = r.get("replyTo");
                if (replyTo != null) {
                    found("users", "uid", replyTo, "user");
                    c.addProperty("replyTo", replyTo);
                    c.addProperty("replyToCmId", r.get("replyToCmId"));
                }
                arr("comments").add(c);
                message("comment", s(v, "uid"), uid, s(v, "vid"), text, s(c, "cmId"));
                if (replyTo != null && !replyTo.equals(s(v, "uid"))) message("comment", replyTo, uid, s(v, "vid"), text, s(c, "cmId"));
                return comment(c, me);
            }
            case "comment/delete": {
                String uid = r.login();
                JsonObject c = found("comments", "cmId", r.need("cmId"), "comment");
                JsonObject v = find("videos", "vid", s(c, "vid"));
                if (!uid.equals(s(c, "uid")) && !uid.equals(s(v, "uid"))) throw new ApiError(1, "not your comment");
                arr("comments").remove(c);
                return null;
            }

            // ---- letters and feedback
            case "letter/listSession": {
                String uid = r.login();
                Map<String, JsonObject> last = new LinkedHashMap<>();
                Map<String, Integer> unread = new HashMap<>();
                for (JsonObject l : newestFirst(where("letters", l -> uid.equals(s(l, "from")) || uid.equals(s(l, "to"))), "time")) {
                    String peer = uid.equals(s(l, "from")) ? s(l, "to") : s(l, "from");
                    if (!last.containsKey(peer)) last.put(peer, l);
                    if (uid.equals(s(l, "to")) && !b(l, "read")) unread.merge(peer, 1, Integer::sum);
                }
                List<JsonObject> out = new ArrayList<>();
                for (Map.Entry<String, JsonObject> e : last.entrySet()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("unreadNum", unread.getOrDefault(e.getKey(), 0));
                    o.add("user", userDetail(e.getKey(), uid));
                    o.add("lastLetter", letter(e.getValue(), uid));
                    out.add(o);
                }
                return page(out, r.cursor());
            }
            case "letter/chats": {
                String uid = r.login();
                String peer = found("users", "uid", r.need("uid"), "user").get("uid").getAsString();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject l : newestFirst(where("letters", l -> (uid.equals(s(l, "from")) && peer.equals(s(l, "to")))
                        || (peer.equals(s(l, "from")) && uid.equals(s(l, "to")))), "time")) {
                    if (uid.equals(s(l, "to"))) l.addProperty("read", true);
                    out.add(letter(l, uid));
                }
                return page(out, r.cursor());
            }
            case "letter/add": {
                String uid = r.login();
                String to = found("users", "uid", r.need("uid"), "user").get("uid").getAsString();
                if (to.equals(uid)) throw new ApiError(1, "you cannot write to yourself");
                JsonObject l = newMessage(r, "lid", "l");
                l.addProperty("from", uid);
                l.addProperty("to", to);
                arr("letters").add(l);
                return letter(l, uid);
            }
            case "feedback/chats": {
                String uid = r.login();
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject f : newestFirst(where("feedback", f -> uid.equals(s(f, "uid"))), "time")) {
                    if (b(f, "fromAdmin")) f.addProperty("read", true);
                    out.add(feedback(f));
                }
                return page(out, r.cursor());
            }
            case "feedback/add": {
                String uid = r.login();
                JsonObject f = newMessage(r, "fid", "f");
                f.addProperty("uid", uid);
                arr("feedback").add(f);
                return feedback(f);
            }

            // ---- messages
            case "message/hasNew": {
                String uid = r.login();
                JsonObject o = new JsonObject();
                for (String type : new String[]{"like", "watch", "comment", "system"}) {
                    o.addProperty(type, where("messages", m -> uid.equals(s(m, "to")) && type.equals(s(m, "type")) && !b(m, "read")).size());
                }
                o.addProperty("letter", where("letters", l -> uid.equals(s(l, "to")) && !b(l, "read")).size());
                o.addProperty("feedback", where("feedback", f -> uid.equals(s(f, "uid")) && b(f, "fromAdmin") && !b(f, "read")).size());
                return o;
            }
            case "message/listComment":
            case "message/listSystem":
            case "message/listWatch":
            case "message/listLike": {
                String uid = r.login();
                String type = r.path.substring("message/list".length()).toLowerCase(Locale.ROOT);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : newestFirst(where("messages", m -> uid.equals(s(m, "to")) && type.equals(s(m, "type"))), "createTime")) {
                    m.addProperty("read", true);
                    JsonObject o = new JsonObject();
                    o.addProperty("createTime", n(m, "createTime"));
                    if (s(m, "from") != null) o.add("userFrom", user(s(m, "from"), uid));
                    JsonObject v = find("videos", "vid", s(m, "vid"));
                    if (type.equals("comment")) {
                        JsonObject c = find("comments", "cmId", s(m, "cmId"));
                        if (c == null) continue;
                        o.add("comment", comment(c, uid));
                        if (v != null) o.add("video", videoDetail(v, uid));
                        JsonObject replied = find("comments", "cmId", s(c, "replyToCmId"));
                        if (replied != null) {
                            JsonObject rc = new JsonObject();
                            rc.addProperty("cmId", s(replied, "cmId"));
                            rc.addProperty("text", s(replied, "text"));
                            rc.add("user", user(s(replied, "uid"), uid));
                            o.add("replyToComment", rc);
                        }
                    } else {
                        if (v != null) o.add("video", simpleVideo(v, uid));
                        o.addProperty("text", s(m, "text"));
                        o.addProperty("scheme", s(m, "scheme"));
                        o.addProperty("subType", n(m, "subType"));
                    }
                    out.add(o);
                }
                return page(out, r.cursor());
            }

            // ---- tags, banners, channels, subjects
            case "tag/getChannelTags":
                return where("tags", t -> "channel".equals(s(t, "type")));
            case "tag/getVideoTags":
                return where("tags", t -> "video".equals(s(t, "type")));
            case "tag/getBgmTags":
                return where("tags", t -> "bgm".equals(s(t, "type")));
            case "tag/detail":
                return found("tags", "tagId", r.need("tagId"), "tag");
            case "tag/getBannerByTag": {
                String tagId = r.need("tagId");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject bn : where("banners", bn -> tagId.equals(s(bn, "tagId")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("url", url(s(bn, "url")));
                    o.addProperty("scheme", s(bn, "scheme"));
                    out.add(o);
                }
                return out;
            }
            case "channel/detail": {
                JsonObject c = found("channels", "cid", r.need("cid"), "channel");
                JsonObject o = channel(c);
                String cid = s(c, "cid");
                o.addProperty("actNum", where("subjects", t -> cid.equals(s(t, "cid"))).size());
                o.addProperty("bestCount", where("subjects", t -> cid.equals(s(t, "cid")) && b(t, "isBest")).size());
                return o;
            }
            case "channel/getChannelsByTag":
            case "channel/getChannelsByTagForPublish": {
                String tagId = r.get("tagId");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : where("channels", c -> tagId == null || tagId.equals(s(c, "tagId")))) {
                    JsonObject o = channel(c);
                    String cid = s(c, "cid");
                    List<JsonObject> subjects = where("subjects", t -> cid.equals(s(t, "cid")));
                    if (!subjects.isEmpty()) o.addProperty("bannerTid", s(subjects.get(0), "tid"));
                    JsonArray texts = new JsonArray();
                    JsonObject tag = find("tags", "tagId", s(c, "tagId"));
                    if (tag != null) texts.add(s(tag, "text"));
                    if (s(c, "desc") != null) texts.add(s(c, "desc"));
                    o.add("texts", texts);
                    JsonArray tags = new JsonArray();
                    for (JsonObject t : subjects) tags.add(s(t, "title"));
                    o.add("tags", tags);
                    out.add(o);
                }
                return page(out, 0);
            }
            case "topic/detail":
                return topic(found("subjects", "tid", r.need("tid"), "subject"), me);
            case "topic/list": {
                String cid = r.need("cid");
                found("channels", "cid", cid, "channel");
                return page(topics(where("subjects", t -> cid.equals(s(t, "cid"))), me), r.cursor());
            }
            case "topic/listBest": {
                String cid = r.need("cid");
                return page(topics(where("subjects", t -> cid.equals(s(t, "cid")) && b(t, "isBest")), me), r.cursor());
            }
            case "topic/listFeed":
                return page(topics(all("subjects"), me), r.cursor());
            case "topic/listUserWatched": {
                String uid = r.login();
                List<String> tids = pairs("topicWatches", 0, uid);
                return page(topics(where("subjects", t -> tids.contains(s(t, "tid"))), me), r.cursor());
            }
            case "topic/suggest": {
                String kw = r.need("kw");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : where("subjects", t -> contains(s(t, "title"), kw))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("tid", s(t, "tid"));
                    o.addProperty("title", s(t, "title"));
                    o.addProperty("actNum", where("videos", v -> s(t, "tid").equals(s(v, "tid"))).size());
                    JsonObject c = find("channels", "cid", s(t, "cid"));
                    if (c != null) o.add("channel", channel(c));
                    out.add(o);
                }
                return out;
            }
            case "topic/add": {
                String uid = r.login();
                String cid = found("channels", "cid", r.need("cid"), "channel").get("cid").getAsString();
                String title = r.need("title").trim();
                checkWords(title);
                if (find("subjects", "title", title) != null) throw new ApiError(1, "a subject with this title exists");
                JsonObject t = new JsonObject();
                t.addProperty("tid", newId("t"));
                t.addProperty("cid", cid);
                t.addProperty("uid", uid);
                t.addProperty("title", title);
                t.addProperty("desc", r.get("desc"));
                t.addProperty("updateTime", String.valueOf(now()));
                arr("subjects").add(t);
                JsonObject o = new JsonObject();
                o.addProperty("tid", s(t, "tid"));
                return o;
            }

            // ---- search
            case "search/user": {
                String kw = r.need("kw");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject u : where("users", u -> contains(s(u, "name"), kw))) {
                    JsonObject o = fansAndFollow(s(u, "uid"), me);
                    o.remove("video");
                    out.add(o);
                }
                return page(out, r.cursor());
            }
            case "search/topicAndVScript": {
                String kw = r.need("kw");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : where("subjects", t -> contains(s(t, "title"), kw))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(t, "tid"));
                    o.addProperty("title", s(t, "title"));
                    o.addProperty("desc", s(t, "desc"));
                    o.addProperty("scheme", "maobing://topic/detail?tid=" + s(t, "tid"));
                    out.add(o);
                }
                for (JsonObject vs : where("scripts", vs -> contains(s(vs, "title"), kw))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", s(vs, "vsId"));
                    o.addProperty("title", s(vs, "title"));
                    o.addProperty("desc", s(vs, "desc"));
                    o.addProperty("scheme", "maobing://vscript/detail?vsId=" + s(vs, "vsId"));
                    out.add(o);
                }
                return page(out, r.cursor());
            }

            // ---- tutorials, guides, templates, assets, music
            case "tutorial/discovery": {
                JsonObject o = new JsonObject();
                JsonArray tutorials = new JsonArray();
                if (r.cursor() == 0) for (JsonObject t : all("tutorials")) tutorials.add(tutorialItem(t, me));
                o.add("tutorial", tutorials);
                o.add("topic", page(topics(all("subjects"), me), r.cursor()));
                return o;
            }
            case "tutorial/category":
                return arr("courseCategories");
            case "tutorial/byCategory": {
                String top = r.need("topCategory");
                String second = r.get("sencondaryCategory");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject t : where("tutorials", t -> top.equals(s(t, "categoryId")) && (second == null || second.equals(s(t, "subCategoryId")))))
                    out.add(tutorialItem(t, me));
                // the app pages on with the last tutorial's tuId
                int from = 0;
                for (int i = 0; i < out.size(); i++) if (s(out.get(i), "tuId").equals(r.get("lastScore"))) from = i + 1;
                return page(out, from);
            }
            case "tutorial/detail": {
                JsonObject t = found("tutorials", "tuId", r.need("tuId"), "tutorial").deepCopy();
                JsonObject v = find("videos", "vid", s(t, "vid"));
                if (v != null) {
                    t.addProperty("txVid", s(v, "txVid"));
                    t.addProperty("thumb", url(s(v, "thumb")));
                }
                t.addProperty("cover", url(s(t, "cover")));
                t.addProperty("categoryName", s(t, "tag"));
                t.add("user", user(s(t, "uid"), me));
                return t;
            }
            case "subject/getDetail":
                return found("guides", "subjectId", r.need("subjectId"), "guide").getAsJsonObject("header");
            case "subject/getModule": {
                JsonObject g = found("guides", "subjectId", r.need("subjectId"), "guide");
                JsonArray out = new JsonArray();
                for (JsonElement e : g.getAsJsonArray("modules")) {
                    JsonObject m = e.getAsJsonObject().deepCopy();
                    JsonObject v = find("videos", "vid", s(m, "vid"));
                    if (v != null) m.add("video", simpleVideo(v, me));
                    out.add(m);
                }
                return out;
            }
            case "vscript/detail":
                return found("scripts", "vsId", r.need("vsId"), "template");
            case "asset/detail": {
                JsonObject a = found("assets", "assetId", r.need("assetId"), "asset").deepCopy();
                a.addProperty("file", url(s(a, "file")));
                a.addProperty("icon", url(s(a, "icon")));
                for (String ratio : new String[]{"heng", "shu", "fang"}) {
                    JsonObject position = a.has("config") ? a.getAsJsonObject("config").getAsJsonObject(ratio) : null;
                    if (position != null && position.has("file")) position.addProperty("file", url(s(position, "file")));
                }
                return a;
            }
            case "bgm/getBgmsByTag": {
                String tagId = r.need("tagId");
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : where("bgm", m -> tagId.equals(s(m, "tagId")))) {
                    JsonObject o = m.deepCopy();
                    o.addProperty("file", url(s(m, "file")));
                    out.add(o);
                }
                return out;
            }
            case "activity/detail":
                return found("operations", "aid", r.need("aid"), "activity");
            case "asset/getSmartWeekday":
                return smartText(new String[]{"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"}[smartTime(r).get(Calendar.DAY_OF_WEEK) - 1]);
            case "asset/getSmartTime": {
                Calendar c = smartTime(r);
                return smartText(String.format(Locale.ROOT, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            }
            case "asset/getSmartDate": {
                Calendar c = smartTime(r);
                return smartText(String.format(Locale.ROOT, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
            }
            case "asset/getSmartAMPM":
                return smartText(smartTime(r).get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            case "asset/getSmartDinnerTime": {
                int h = smartTime(r).get(Calendar.HOUR_OF_DAY);
                return smartText(h < 10 ? "Breakfast" : h < 15 ? "Lunch" : h < 21 ? "Dinner" : "Late snack");
            }
            case "asset/getSmartTemperature":
                return smartText(s(nearestPlace(r), "temperature"));
            case "asset/getSmartWeather":
                return smartText(s(nearestPlace(r), "weather"));
            case "asset/getSmartPM25":
                return smartText(s(nearestPlace(r), "pm25"));
            case "asset/getSmartCity":
                return smartText(s(nearestPlace(r), "city"));
            case "asset/getSmartLocation": {
                JsonObject p = nearestPlace(r);
                return p.has("locations") ? p.getAsJsonArray("locations") : new JsonArray();
            }
            case "sentence/check":
                checkWords(r.p.getOrDefault("checkIllegalWord", ""));
                return null;

            // ---- uploads
            case "qiniu/picToken": {
                r.login();
                String type = r.need("type");
                JsonObject policy = new JsonObject();
                policy.addProperty("scope", "standin-" + type);
                policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
                // Qiniu upload tokens are an access key, an HMAC-SHA1 signature and the URL-safe
                // Base64 put policy joined by colons, and Qiniu verifies that signature. Here the
                // middle part is a counter, and the form upload accepts the token only because it
                // is stored in the tokens map.
                String token = "standin:" + ids.incrementAndGet() + ":" + Base64.getUrlEncoder().encodeToString(gson.toJson(policy).getBytes(StandardCharsets.UTF_8));
                tokens.put(token, me);
                JsonObject o = new JsonObject();
                o.addProperty("token", token);
                return o;
            }
            case "":
                if (post && r.files.containsKey("file")) {
                    // the image store's form upload: fields token, key and file
                    String owner = r.get("token") == null ? null : tokens.get(r.get("token"));
                    if (owner == null) {
                        JsonObject err = new JsonObject();
                        err.addProperty("error", "bad token");
                        return new QiniuReply(401, err);
                    }
                    // Qiniu names an upload sent without a key after its content hash. Here the
                    // file gets a counter-based name with the sanitised file name instead.
                    String key = r.get("key") != null ? r.get("key") : saveUpload(r.fileNames.get("file"), r.files.get("file"));
                    if (r.get("key") != null) {
                        try {
                            Files.write(new File(uploadDir, key.replaceAll("[^A-Za-z0-9._-]", "_")).toPath(), r.files.get("file"));
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("key", key);
                    // Qiniu's hash is its etag of the content, built on SHA-1. This one is the hex
                    // of Arrays.hashCode, so it will not match an etag that a client computes
                    // itself.
                    o.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(r.files.get("file"))));
                    return new QiniuReply(200, o);
                }
                return NOT_FOUND;
            case "upload": {
                r.login();
                if (!r.files.containsKey("file")) throw new ApiError(1001, "missing file");
                String videoKey = saveUpload(r.fileNames.get("file"), r.files.get("file"));
                JsonObject o = new JsonObject();
                o.addProperty("mbKey", videoKey);
                o.addProperty("txVid", "tx" + ids.incrementAndGet());
                if (r.files.containsKey("image_data")) o.addProperty("thumbKey", saveUpload("thumb.jpg", r.files.get("image_data")));
                JsonObject yoo = new JsonObject();
                yoo.addProperty("ret", 0);
                yoo.addProperty("msg", "");
                o.add("retYooData", yoo);
                return o;
            }
            default:
                return NOT_FOUND;
        }
    }

    private List<JsonObject> topics(List<JsonObject> list, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : list) out.add(topic(t, viewer));
        return out;
    }

    private JsonObject tutorialItem(JsonObject t, String viewer) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"tuId", "title", "tag", "vid"}) o.addProperty(k, s(t, k));
        o.addProperty("cover", url(s(t, "cover")));
        o.addProperty("number", t.has("steps") ? t.getAsJsonArray("steps").size() : 0);
        o.addProperty("like", n(t, "like"));
        o.addProperty("comment", n(t, "comment"));
        o.add("user", user(s(t, "uid"), viewer));
        o.add("avatars", new JsonArray());
        return o;
    }

    private JsonObject newMessage(Req r, String idField, String prefix) throws ApiError {
        String text = r.get("text");
        String pic = r.get("pic");
        if (text == null && pic == null) throw new ApiError(1001, "empty message");
        if (text != null) checkWords(text);
        JsonObject m = new JsonObject();
        m.addProperty(idField, newId(prefix));
        m.addProperty("type", text != null ? 1 : 2);
        m.addProperty("content", text != null ? text : url(pic));
        m.addProperty("time", now());
        return m;
    }

    private void checkWords(String text) throws ApiError {
        for (JsonElement w : arr("sensitiveWords")) {
            if (contains(text, w.getAsString())) throw new ApiError(1001, "contains a word that is not allowed: " + w.getAsString());
        }
    }
}
