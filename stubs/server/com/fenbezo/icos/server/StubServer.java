/*
 * Serves an HTTP API from in-memory state on a loopback JDK HttpServer. serve() merges query,
 * form-body and multipart text fields into Req.params (an uploaded file goes to Req.file), answers
 * /img/, /download/ and /web/ paths itself, and otherwise looks up the path, lower-cased and
 * without trailing slashes, in the table routes() fills at construction. Each route runs under
 * synchronized(this) with the viewer resolved from the token param, and its result or ApiError
 * becomes an errorCode/errorMsg/data envelope. Users, posts, comments, messages and the "a>b"
 * relation sets exist only in fields; data.json supplies works, labels, activities, banners and
 * version. Lists page by offset cursors.
 */
package com.fenbezo.icos.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * STAND-IN for the app's server, which cannot be had here: a small working replacement on the
 * JDK's com.sun.net.httpserver, state in memory, JSON with Gson. It serves every endpoint the app
 * calls, in the app's wire form: any method, query and form params merged, paths matched without
 * regard to case, JSON arrays as list params, envelope {"errorCode","errorMsg","data"}, cursor
 * paging by offset. Every answer is computed from the state that earlier calls made; only data
 * the app cannot create comes from data.json beside this file, and every seeded picture is
 * placeholder.png.
 * <p>
 * Tests: {@code StubServer s = StubServer.start(0); s.getBaseUrl(); ... s.stop();}
 * Alone: {@code main(new String[]{"8080"})} (README, "Stand-ins").
 */
public class StubServer {

    /** Error codes, shared with the client's ErrorCode. */
    static final int BAD_PARAM = 10001, NO_TOKEN = 10002, BAD_TOKEN = 10003, NO_USER = 20003,
            NAME_TAKEN = 20008, NO_ROLE = 20101, NO_WORKS = 20102, NO_COMMENT = 20201,
            NO_POST = 20203, NOT_ALLOWED = 20205, VOTE_DENIED = 20208;

    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object handle(Req r);
    }

    // ---- seed data (data.json) ----
    static class Role { String id, name; }
    static class Works { String id, name, spell, summary; List<String> tag; List<Role> roles; }
    static class Label { String labelId, label; }
    static class Activity { String id, label; int startDays, endDays; long start, end; }
    static class Banner { String id, subject, pos, link; int linkType, startDays, endDays; }
    static class Version { int versionCode, minVersionCode; String versionName, log; }
    static class Seed {
        List<Works> works; List<Label> labels; List<Activity> activities; List<Banner> banners;
        Map<String, String> operatorAccounts; Version version; String welcome;
    }

    // ---- state ----
    static class User { String id, openKey, name, icon, sex = "0", resume = ""; long time; }
    static class Post {
        String id, userId, content = "", worksId = "", customWorksName = "", labelId = "";
        int labelType = 1; long time; boolean deleted;
        List<String> imgs = new ArrayList<>(), roleIds = new ArrayList<>(), customRoles = new ArrayList<>();
        final LinkedHashMap<String, Long> praises = new LinkedHashMap<>();
    }
    static class Comment { String id, postId, userId, parentId = "", replyUserId = "", content; long time; }
    static class Msg { String id, toUserId, fromUserId, postId, commentId = "", content = "", comment = ""; int type; long time; }
    static final int MSG_LIKE = 1, MSG_COMMENT = 2, MSG_SYSTEM = 3;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Seed seed;
    private final byte[] placeholder;
    private byte[] apk;
    private HttpServer http;
    private String base;
    private final long startTime = now();
    private long lastId = 10000;

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** "a>b" pairs, in the order they were made: follows, works subscriptions, collections, wishes, votes. */
    private final Set<String> follows = new LinkedHashSet<>(), subs = new LinkedHashSet<>(),
            collects = new LinkedHashSet<>(), wishes = new LinkedHashSet<>(), votes = new LinkedHashSet<>();
    private final List<Map<String, String>> crashLogs = new ArrayList<>();

    private StubServer() throws IOException {
        File dir = dataDir();
        seed = gson.fromJson(new String(Files.readAllBytes(new File(dir, "data.json").toPath()),
                StandardCharsets.UTF_8), Seed.class);
        placeholder = Files.readAllBytes(new File(dir, "placeholder.png").toPath());
        for (Activity a : seed.activities) {
            a.start = startTime + a.startDays * 86400L;
            a.end = startTime + a.endDays * 86400L;
        }
        routes();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort();
        s.apk = s.makeApk();
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    /** For example http://127.0.0.1:8080 (no trailing slash). */
    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.getBaseUrl() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /** data.json and placeholder.png sit beside this source file, under the project's stubs/server. */
    private static File dataDir() {
        String rel = "stubs/server/com/fenbezo/icos/server";
        File f = new File(System.getProperty("user.dir"), rel);
        if (!f.isDirectory()) {
            try { // target/test-classes -> project root
                File classes = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                f = new File(classes.getParentFile().getParentFile(), rel);
            } catch (Exception ignored) {
            }
        }
        return f;
    }

    // ======================================== HTTP ========================================

    static final class Req {
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        User viewer;
        String token = "";

        String param(String k) {
            String v = params.get(k);
            return v == null ? "" : v.trim();
        }

        int intParam(String k, int def) {
            try {
                return Integer.parseInt(param(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean boolParam(String k) {
            return param(k).equals("1") || param(k).equalsIgnoreCase("true");
        }

        String need(String k) {
            String v = param(k);
            if (v.isEmpty()) throw new ApiError(BAD_PARAM, "missing " + k);
            return v;
        }

        /** A JSON array of strings; a plain value counts as a list of one. */
        List<String> list(String k) {
            String v = param(k);
            List<String> out = new ArrayList<>();
            if (v.isEmpty()) return out;
            try {
                JsonElement e = JsonParser.parseString(v);
                if (e.isJsonArray()) {
                    for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString().trim());
                    out.removeIf(String::isEmpty);
                    return out;
                }
            } catch (RuntimeException ignored) {
            }
            out.add(v);
            return out;
        }

        User me() {
            if (viewer == null) throw new ApiError(token.isEmpty() ? NO_TOKEN : BAD_TOKEN, "please sign in");
            return viewer;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String key = path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
            Req r = new Req();
            String query = ex.getRequestURI().getRawQuery();
            parseForm(query == null ? null : new String(query.getBytes(StandardCharsets.ISO_8859_1),
                    StandardCharsets.UTF_8), r.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), r.params);
            }
            if (key.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = key.equals("/img/placeholder.png") ? placeholder : images.get(path.substring(5));
                }
                send(ex, img == null ? 404 : 200, key.endsWith(".png") ? "image/png" : "image/jpeg", img);
                return;
            }
            if (key.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (key.startsWith("/web/")) {
                String html;
                synchronized (this) {
                    html = page(key, r);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        html == null ? null : html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Route route = routes.get(key);
            if (route == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            synchronized (this) {
                r.token = r.param("token");
                String uid = tokens.get(r.token);
                r.viewer = uid == null ? null : users.get(uid);
                try {
                    Object data = route.handle(r);
                    env.put("errorCode", 0);
                    env.put("errorMsg", "");
                    env.put("data", data);
                } catch (ApiError e) {
                    env.put("errorCode", e.code);
                    env.put("errorMsg", e.getMessage());
                }
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null) body = new byte[0];
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts become params; the part with a filename is the uploaded file. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int at = s.indexOf(delim);
        while (at >= 0) {
            int head = at + delim.length();
            if (s.startsWith("--", head)) break;
            int headEnd = s.indexOf("\r\n\r\n", head);
            int next = s.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) break;
            String headers = s.substring(head, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            String name = attr(headers, "name");
            if (attr(headers, "filename") != null) {
                r.file = content;
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String headers, String name) {
        int i = headers.indexOf("; " + name + "=\"");
        if (i < 0) i = headers.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = headers.indexOf('"', i) + 1;
        return headers.substring(from, headers.indexOf('"', from));
    }

    // ======================================== helpers ========================================

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String id() {
        return String.valueOf(++lastId);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private String img() {
        return base + "/img/placeholder.png";
    }

    /** One page of a list: cursor is the offset of the page, count its size. */
    private <T> Map<String, Object> page(Req r, List<T> all, int count, Function<T, Object> item) {
        int off = Math.max(0, r.intParam("cursor", 0)), n = Math.max(1, r.intParam("count", count));
        int end = Math.min(all.size(), off + n);
        List<Object> list = new ArrayList<>();
        for (int i = off; i < end; i++) list.add(item.apply(all.get(i)));
        return obj("list", list, "nextCursor", end < all.size() ? String.valueOf(end) : "");
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static List<String> pairs(Set<String> set, String left, String right) {
        List<String> out = new ArrayList<>();
        for (String p : set) {
            String[] ab = p.split(">");
            if (left != null && ab[0].equals(left)) out.add(ab[1]);
            if (right != null && ab[1].equals(right)) out.add(ab[0]);
        }
        return out;
    }

    private static boolean has(Set<String> set, Object a, String b) {
        return a != null && set.contains(a + ">" + b);
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(NO_USER, "no such user");
        return u;
    }

    private Post post(String id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) throw new ApiError(NO_POST, "post deleted");
        return p;
    }

    private Works works(String id) {
        for (Works w : seed.works) if (w.id.equals(id)) return w;
        return null;
    }

    private Role role(String roleId) {
        for (Works w : seed.works) for (Role ro : w.roles) if (ro.id.equals(roleId)) return ro;
        return null;
    }

    private Activity activity(String id) {
        for (Activity a : seed.activities) if (a.id.equals(id)) return a;
        return null;
    }

    private String viewerId(Req r) {
        return r.viewer == null ? null : r.viewer.id;
    }

    private List<Post> livePosts(Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) if (!p.deleted && filter.test(p)) out.add(p);
        return newestFirst(out);
    }

    private List<Comment> replies(String topId) {
        return comments.values().stream().filter(c -> c.parentId.equals(topId)).collect(Collectors.toList());
    }

    private List<Comment> topComments(String postId) {
        return newestFirst(comments.values().stream().filter(c -> c.postId.equals(postId) && c.parentId.isEmpty())
                .collect(Collectors.toList()));
    }

    private List<String> fans(String uid) {
        return pairs(follows, null, uid);
    }

    /** Heat of a post: its praises and all its comments and replies. */
    private int score(Post p) {
        return p.praises.size() + (int) comments.values().stream().filter(c -> c.postId.equals(p.id)).count();
    }

    private List<Post> hotPosts() {
        List<Post> list = livePosts(p -> true);
        list.sort(Comparator.comparingInt(this::score).reversed());
        return list;
    }

    private List<User> hotUsers(Req r) {
        List<User> list = newestFirst(new ArrayList<>(users.values()));
        list.removeIf(u -> u.id.equals(viewerId(r)));
        list.sort(Comparator.comparingInt((User u) -> fans(u.id).size())
                .thenComparingInt(u -> livePosts(p -> p.userId.equals(u.id)).size()).reversed());
        return list;
    }

    private List<Works> hotWorks() {
        List<Works> list = new ArrayList<>(seed.works);
        list.sort(Comparator.comparingInt((Works w) -> pairs(subs, null, w.id).size() + postsOf(w).size()).reversed());
        return list;
    }

    private List<Post> postsOf(Works w) {
        return livePosts(p -> p.worksId.equals(w.id));
    }

    private List<Post> activityPosts(String activityId) {
        List<Post> list = livePosts(p -> p.labelType == 2 && p.labelId.equals(activityId));
        list.sort(Comparator.comparingInt((Post p) -> pairs(votes, null, p.id).size()).reversed());
        return list;
    }

    // ---- JSON shapes (field names of the app's beans) ----

    private Map<String, Object> basic(User u) {
        return obj("userId", u.id, "userName", u.name, "userIcon", u.icon, "sex", u.sex, "vipLevel",
                Math.min(4, livePosts(p -> p.userId.equals(u.id)).size() / 5));
    }

    private Map<String, Object> mine(User u) {
        Map<String, Object> o = basic(u);
        o.put("resume", u.resume);
        return o;
    }

    private Map<String, Object> normal(User u, Req r) {
        Map<String, Object> o = basic(u);
        o.put("follow", has(follows, viewerId(r), u.id));
        o.put("followed", has(follows, u.id, viewerId(r)));
        o.put("fansCount", fans(u.id).size());
        return o;
    }

    private Map<String, Object> hot(User u, Req r) {
        Map<String, Object> o = normal(u, r);
        o.put("subscribedList", newestFirst(pairs(subs, u.id, null)).stream().map(w -> works(w).name)
                .collect(Collectors.toList()));
        return o;
    }

    private String worksName(Post p) {
        Works w = works(p.worksId);
        return w == null ? "" : w.name;
    }

    private String cover(Post p) {
        return p.imgs.isEmpty() ? img() : p.imgs.get(0);
    }

    private Map<String, Object> stat(Post p, Req r) {
        return obj("postId", p.id, "commentTotal", topComments(p.id).size(), "praiseTotal", p.praises.size(),
                "isPraised", p.praises.containsKey(viewerId(r)));
    }

    private Map<String, Object> cosItem(Post p, Req r, int from) {
        Map<String, Object> o = basic(users.get(p.userId));
        o.putAll(obj("id", p.id, "content", p.content, "imgUrl", cover(p), "imgNum", p.imgs.size(),
                "isHot", isHot(p), "createTime", p.time, "worksId", p.worksId, "worksName", worksName(p),
                "commentTotal", topComments(p.id).size(), "praiseTotal", p.praises.size(),
                "isPraised", p.praises.containsKey(viewerId(r)), "from", from));
        return o;
    }

    private boolean isHot(Post p) {
        List<Post> hot = hotPosts();
        int i = hot.indexOf(p);
        return i >= 0 && i < 10 && score(p) > 0;
    }

    private Map<String, Object> worksItem(Works w, Req r) {
        return obj("worksId", w.id, "worksName", w.name, "worksIcon", img(), "rssTotal", pairs(subs, null, w.id).size(),
                "postTotal", postsOf(w).size(), "tag", w.tag, "isSubscribed", has(subs, viewerId(r), w.id));
    }

    private Map<String, Object> subComment(Comment c) {
        Map<String, Object> o = basic(users.get(c.userId));
        User reply = users.get(c.replyUserId);
        o.putAll(obj("id", c.id, "content", c.content, "time", c.time, "replyUserId", c.replyUserId,
                "replyUserName", reply == null ? "" : reply.name));
        return o;
    }

    private Map<String, Object> comment(Comment c) {
        Map<String, Object> o = subComment(c);
        List<Comment> subs = replies(c.id);
        o.put("subTotal", subs.size());
        o.put("subList", subs.stream().limit(5).map(this::subComment).collect(Collectors.toList()));
        return o;
    }

    private Map<String, Object> message(Msg msg) {
        User from = users.get(msg.fromUserId);
        Post p = posts.get(msg.postId);
        Map<String, Object> o = obj("messageId", msg.id, "messageTime", msg.time, "content", msg.content);
        if (msg.type == MSG_SYSTEM) return o;
        o.putAll(obj("userId", from.id, "userName", from.name, "userIcon", from.icon, "postId", p.id,
                "postUserName", users.get(p.userId).name, "firstImg", cover(p)));
        if (msg.type == MSG_COMMENT) o.putAll(obj("commentId", msg.commentId, "comment", msg.comment));
        return o;
    }

    private void notify(int type, String to, User from, Post p, Comment c, String comment) {
        if (to.equals(from.id)) return;
        Msg msg = new Msg();
        msg.id = id();
        msg.type = type;
        msg.toUserId = to;
        msg.fromUserId = from.id;
        msg.postId = p.id;
        msg.time = now();
        msg.content = c == null ? p.content : comment;
        if (c != null) {
            msg.commentId = c.id;
            msg.comment = c.content;
        }
        messages.add(msg);
    }

    private Map<String, Object> messages(Req r, int type) {
        String me = r.me().id;
        return page(r, newestFirst(messages.stream().filter(msg -> msg.type == type && msg.toUserId.equals(me))
                .collect(Collectors.toList())), 20, this::message);
    }

    private byte[] makeApk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write((seed.version.versionName + " (" + seed.version.versionCode + ")\n" + seed.version.log)
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) s.append(String.format("%02x", b));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shareable web pages the app links to: a post (postDetailUrl) and a works (banner link). */
    private String page(String key, Req r) {
        String title, text;
        if (key.equals("/web/post")) {
            Post p = posts.get(r.param("postId"));
            if (p == null || p.deleted) return null;
            title = users.get(p.userId).name;
            text = p.content;
        } else if (key.equals("/web/works") && works(r.param("worksId")) != null) {
            title = works(r.param("worksId")).name;
            text = works(r.param("worksId")).summary;
        } else {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
                + "</h1><p>" + esc(text) + "</p></body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Works, roles and custom names of addPost and editWorks; a custom name equal to a known one is matched. */
    private void setWorks(Post p, Req r) {
        p.worksId = r.param("worksId");
        p.customWorksName = r.param("customWorksName");
        p.roleIds = new ArrayList<>(r.list("roleIds"));
        p.customRoles = new ArrayList<>(r.list("customRoleNames"));
        if (p.worksId.isEmpty()) {
            for (Works w : seed.works) if (w.name.equalsIgnoreCase(p.customWorksName)) p.worksId = w.id;
        }
        Works w = works(p.worksId);
        if (!p.worksId.isEmpty() && w == null) throw new ApiError(NO_WORKS, "no such works");
        if (w != null) {
            p.customWorksName = "";
            for (String name : new ArrayList<>(p.customRoles)) {
                for (Role ro : w.roles) {
                    if (ro.name.equalsIgnoreCase(name)) {
                        p.customRoles.remove(name);
                        if (!p.roleIds.contains(ro.id)) p.roleIds.add(ro.id);
                    }
                }
            }
        }
        for (String roleId : p.roleIds) {
            if (w == null || w.roles.stream().noneMatch(ro -> ro.id.equals(roleId))) {
                throw new ApiError(NO_ROLE, "no such role");
            }
        }
    }

    private Map<String, Object> ok() {
        return obj("result", 1);
    }

    // ======================================== routes ========================================

    private void on(String path, Route route) {
        routes.put(path.toLowerCase(Locale.ROOT), route);
    }

    private void routes() {
        // ---- user and sign-in ----
        on("/Api/User/check", r -> {
            String openKey = r.need("openType") + ":" + r.need("unionOpenUid");
            r.need("unionToken");
            User u = users.values().stream().filter(x -> x.openKey.equals(openKey)).findFirst().orElse(null);
            if (u == null) {
                u = new User();
                u.id = id();
                u.openKey = openKey;
                u.name = "用户" + u.id;
                u.icon = img();
                u.time = now();
                users.put(u.id, u);
                Msg msg = new Msg();
                msg.id = id();
                msg.type = MSG_SYSTEM;
                msg.toUserId = u.id;
                msg.time = now();
                msg.content = seed.welcome;
                messages.add(msg);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.id);
            return obj("userId", u.id, "userToken", token);
        });
        on("/Api/User/refresh", r -> {
            if (r.viewer == null && tokens.get(r.param("unionToken")) == null) r.me();
            return null;
        });
        on("/api/User/logout", r -> {
            tokens.remove(r.token);
            return null;
        });
        on("/Api/User/myUserInfo", r -> mine(r.me()));
        on("/Api/User/getUserInfo", r -> mine(user(r.need("userId"))));
        on("/Api/User/getStatistics", r -> {
            User u = user(r.need("userId"));
            return obj("followedCount", pairs(follows, u.id, null).size(), "fansCount", fans(u.id).size());
        });
        on("/Api/User/editUserInfo", r -> {
            User me = r.me();
            String name = r.need("userName");
            if (users.values().stream().anyMatch(u -> u != me && u.name.equals(name))) {
                throw new ApiError(NAME_TAKEN, "user name already used");
            }
            me.name = name;
            if (!r.param("userIcon").isEmpty()) me.icon = r.param("userIcon");
            if (!r.param("sex").isEmpty()) me.sex = r.param("sex");
            if (r.params.containsKey("resume")) me.resume = r.param("resume");
            return ok();
        });
        on("/Api/User/getUsers", r -> {
            List<String> fields = r.list("rspFields");
            List<Object> basic = new ArrayList<>(), more = new ArrayList<>();
            for (String id : r.list("userIds")) {
                User u = users.get(id);
                if (u == null) continue;
                basic.add(basic(u));
                Map<String, Object> n = normal(u, r);
                more.add(obj("userId", u.id, "follow", n.get("follow"), "followed", n.get("followed"),
                        "fansCount", n.get("fansCount")));
            }
            Map<String, Object> o = obj();
            if (fields.isEmpty() || fields.contains("basicInfo")) o.put("basicInfo", basic);
            if (fields.isEmpty() || fields.contains("additionalInfo")) o.put("additionalInfo", more);
            return o;
        });
        Route hotUsers = r -> page(r, hotUsers(r), 20, u -> hot(u, r));
        on("/Api/User/moreHotList", hotUsers);
        on("/Api/User/HotList", hotUsers);
        on("/Api/Followuser/hotList", hotUsers);
        on("/Api/Followuser/recommendList", r -> obj("list", hotUsers(r).stream().limit(r.intParam("count", 8))
                .map(u -> obj("userId", u.id, "userName", u.name, "userIcon", u.icon)).collect(Collectors.toList())));

        // ---- posts ----
        on("/api/Post/friendsPostList", r -> {
            String me = r.me().id;
            List<Post> list = livePosts(p -> p.userId.equals(me) || has(follows, me, p.userId) || has(subs, me, p.worksId));
            return page(r, list, 20, p -> cosItem(p, r,
                    p.userId.equals(me) || has(follows, me, p.userId) ? 1 : 2));
        });
        on("/Api/Post/publicPostList", r -> page(r, livePosts(p -> true), 20, p -> cosItem(p, r, 0)));
        on("/Api/Post/getPostListByUser", r -> {
            String uid = user(r.need("userId")).id;
            return page(r, livePosts(p -> p.userId.equals(uid)), 20, p -> cosItem(p, r, 0));
        });
        on("/Api/Post/HotList", r -> {
            List<Post> list = hotPosts();
            if (r.param("listId").equals("2")) {
                list.sort(Comparator.comparingInt((Post p) -> pairs(collects, null, p.id).size())
                        .thenComparingInt(p -> p.praises.size()).reversed());
            }
            return page(r, list, 20, p -> obj("postId", p.id, "imgUrl", cover(p), "resume", p.content));
        });
        on("/api/Post/getPosts", r -> {
            List<String> fields = r.list("rspFields");
            List<Object> postList = new ArrayList<>(), statList = new ArrayList<>(), userList = new ArrayList<>();
            Set<String> authors = new LinkedHashSet<>();
            for (String id : r.list("postIds")) {
                Post p = posts.get(id);
                if (p == null || p.deleted) continue;
                postList.add(obj("postId", p.id, "content", p.content, "createTime", p.time, "imgNum", p.imgs.size(),
                        "imgUrl", cover(p), "isHot", isHot(p), "userId", p.userId, "worksId", p.worksId,
                        "worksName", worksName(p)));
                statList.add(stat(p, r));
                if (authors.add(p.userId)) userList.add(basic(users.get(p.userId)));
            }
            Map<String, Object> o = obj();
            if (fields.isEmpty() || fields.contains("postList")) o.put("postList", postList);
            if (fields.isEmpty() || fields.contains("statList")) o.put("statList", statList);
            if (fields.isEmpty() || fields.contains("userList")) o.put("userList", userList);
            return o;
        });
        on("/api/post/postStatistics", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.list("postIds")) {
                Post p = posts.get(id);
                Map<String, Object> o = p == null ? obj("postId", id, "commentTotal", 0, "praiseTotal", 0,
                        "isPraised", false) : stat(p, r);
                o.put("isPostExist", p != null && !p.deleted);
                list.add(o);
            }
            return obj("list", list);
        });
        on("/api/Post/postDetail", r -> {
            Post p = post(r.need("postId"));
            Works w = works(p.worksId);
            Map<String, Object> o = basic(users.get(p.userId));
            String label = "";
            if (p.labelType == 2 && activity(p.labelId) != null) label = activity(p.labelId).label;
            for (Label l : seed.labels) if (p.labelType == 1 && l.labelId.equals(p.labelId)) label = l.label;
            o.putAll(obj("id", p.id, "content", p.content, "createTime", p.time, "worksId", p.worksId,
                    "worksName", w == null ? "" : w.name, "customWorksName", p.customWorksName,
                    "imgs", p.imgs.stream().map(u -> obj("originalImg", u)).collect(Collectors.toList()),
                    "roles", p.roleIds.stream().map(id -> obj("roleId", id, "roleName", role(id).name))
                            .collect(Collectors.toList()),
                    "customRoles", p.customRoles.stream().map(n -> obj("roleId", "", "roleName", n))
                            .collect(Collectors.toList()),
                    "labelId", p.labelId, "label", label, "labelType", p.labelType,
                    "postDetailUrl", base + "/web/post?postId=" + p.id));
            return o;
        });
        on("/api/Post/addPost", r -> {
            User me = r.me();
            Post p = new Post();
            p.imgs = r.list("imgs");
            if (p.imgs.isEmpty()) throw new ApiError(BAD_PARAM, "no images");
            setWorks(p, r);
            p.content = r.param("content");
            p.labelId = r.param("labelId");
            p.labelType = r.intParam("labelType", 1);
            if (p.labelType == 2) {
                Activity a = activity(p.labelId);
                if (a == null || a.end < now()) throw new ApiError(BAD_PARAM, "no such activity");
            }
            p.id = id();
            p.userId = me.id;
            p.time = now();
            posts.put(p.id, p);
            return obj("postId", p.id);
        });
        on("/api/Post/editWorks", r -> {
            Post p = post(r.need("postId"));
            if (!p.userId.equals(r.me().id)) throw new ApiError(NOT_ALLOWED, "not your post");
            Post edited = new Post();
            setWorks(edited, r);
            p.worksId = edited.worksId;
            p.customWorksName = edited.customWorksName;
            p.roleIds = edited.roleIds;
            p.customRoles = edited.customRoles;
            return null;
        });
        on("/api/Post/delPost", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            if (!p.userId.equals(me.id)) throw new ApiError(NOT_ALLOWED, "not your post");
            p.deleted = true;
            return null;
        });
        on("/api/Post/allLabel", r -> {
            List<Object> list = new ArrayList<>();
            for (Label l : seed.labels) list.add(obj("labelId", l.labelId, "label", l.label, "labelType", 1));
            for (Activity a : seed.activities) {
                if (a.start <= now() && now() <= a.end) list.add(obj("labelId", a.id, "label", a.label, "labelType", 2));
            }
            return obj("list", list);
        });

        // ---- comments ----
        on("/api/Post/commentList", r -> {
            Post p = post(r.need("postId"));
            List<Comment> top = topComments(p.id);
            Map<String, Object> o = page(r, top, 10, this::comment);
            o.put("total", top.size());
            return o;
        });
        on("/api/Post/subCommentList", r -> {
            post(r.need("postId"));
            List<Comment> subs = replies(r.need("commentId"));
            Map<String, Object> o = page(r, subs, 20, this::subComment);
            // a cursor after the last reply too, so a load-more after sending a reply fetches it
            int off = Math.max(0, r.intParam("cursor", 0));
            o.put("nextCursor", String.valueOf(Math.min(subs.size(), off + Math.max(1, r.intParam("count", 20)))));
            o.put("total", subs.size());
            return o;
        });
        on("/api/Post/addComment", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            Comment c = new Comment();
            c.content = r.need("content");
            String target = r.param("commentId");
            Comment t = null;
            if (!target.isEmpty()) {
                t = comments.get(target);
                if (t == null || !t.postId.equals(p.id)) throw new ApiError(NO_COMMENT, "comment not found");
                c.parentId = t.parentId.isEmpty() ? t.id : t.parentId;
                if (!t.parentId.isEmpty()) c.replyUserId = t.userId;
            }
            c.id = id();
            c.postId = p.id;
            c.userId = me.id;
            c.time = now();
            comments.put(c.id, c);
            notify(MSG_COMMENT, p.userId, me, p, c, t == null ? p.content : t.content);
            if (t != null && !t.userId.equals(p.userId)) notify(MSG_COMMENT, t.userId, me, p, c, t.content);
            return subComment(c);
        });
        on("/api/Post/delComment", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            Comment c = comments.get(r.need("commentId"));
            if (c == null || !c.postId.equals(p.id)) throw new ApiError(NO_COMMENT, "comment not found");
            if (!me.id.equals(c.userId) && !me.id.equals(p.userId)) throw new ApiError(NOT_ALLOWED, "not yours");
            comments.values().removeIf(x -> x == c || x.parentId.equals(c.id));
            return null;
        });

        // ---- praise ----
        on("/Api/Post/praise", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            if (r.boolParam("doPraise")) {
                if (!p.praises.containsKey(me.id)) {
                    p.praises.put(me.id, now());
                    notify(MSG_LIKE, p.userId, me, p, null, "");
                }
            } else if (p.praises.remove(me.id) != null) {
                messages.removeIf(msg -> msg.type == MSG_LIKE && msg.postId.equals(p.id) && msg.fromUserId.equals(me.id));
            }
            return obj("postId", p.id, "praiseTotal", p.praises.size(), "isPraised", p.praises.containsKey(me.id));
        });
        on("/api/Post/praisedUsers", r -> {
            Post p = post(r.need("postId"));
            return obj("isPraised", p.praises.containsKey(viewerId(r)), "praiseTotal", p.praises.size(),
                    "list", newestFirst(new ArrayList<>(p.praises.keySet())).stream()
                            .map(id -> basic(users.get(id))).collect(Collectors.toList()));
        });

        // ---- follows ----
        on("/Api/Followuser/addFollow", r -> {
            User me = r.me();
            for (String id : r.list("userList")) if (users.containsKey(id) && !id.equals(me.id)) follows.add(me.id + ">" + id);
            return ok();
        });
        on("/Api/Followuser/cancelFollow", r -> {
            User me = r.me();
            for (String id : r.list("userList")) follows.remove(me.id + ">" + id);
            return ok();
        });
        on("/Api/Followuser/getStatus", r -> {
            User u = user(r.need("userId"));
            boolean follow = has(follows, viewerId(r), u.id), followed = has(follows, u.id, viewerId(r));
            // URLConstants: 1 I am among his fans, 2 he is among mine, 3 both, 0 none
            return obj("follow", follow, "followed", followed, "status", (follow ? 1 : 0) + (followed ? 2 : 0));
        });
        on("/Api/Followuser/userList", r -> {
            User u = user(r.need("userId"));
            List<String> ids = newestFirst(r.param("listId").equals("2") ? pairs(follows, u.id, null) : fans(u.id));
            return page(r, ids, 20, id -> hot(users.get(id), r));
        });

        // ---- works, roles, subscriptions ----
        on("/api/works/allworks", r -> obj("list", seed.works.stream().map(w -> obj("id", w.id, "name", w.name,
                "spell", w.spell == null ? "" : w.spell,
                "hot", pairs(subs, null, w.id).size() + postsOf(w).size())).collect(Collectors.toList())));
        on("/api/works/hotWorks", r -> obj("list", hotWorks().stream().map(w -> worksItem(w, r)).collect(Collectors.toList())));
        on("/api/Works/worksAllRoles", r -> {
            Works w = works(r.need("worksId"));
            if (w == null) throw new ApiError(NO_WORKS, "no such works");
            return obj("list", w.roles.stream().map(ro -> obj("id", ro.id, "name", ro.name)).collect(Collectors.toList()));
        });
        on("/Api/Works/worksDetail", r -> {
            Works w = works(r.need("worksId"));
            if (w == null) throw new ApiError(NO_WORKS, "no such works");
            Map<String, Object> o = worksItem(w, r);
            o.put("summary", w.summary);
            return o;
        });
        on("/Api/Post/worksPostList", r -> {
            Works w = works(r.need("worksId"));
            if (w == null) throw new ApiError(NO_WORKS, "no such works");
            return page(r, postsOf(w), 20, p -> obj("postId", p.id, "imgUrl", cover(p)));
        });
        on("/Api/Works/hotRoles", r -> {
            Works w = works(r.need("worksId"));
            if (w == null) throw new ApiError(NO_WORKS, "no such works");
            List<Role> roles = new ArrayList<>(w.roles);
            roles.sort(Comparator.comparingInt((Role ro) -> pairs(wishes, null, ro.id).size()).reversed());
            return page(r, roles, 20, ro -> obj("roleId", ro.id, "roleName", ro.name, "roleIcon", img(),
                    "wishedCount", pairs(wishes, null, ro.id).size(), "isWished", has(wishes, viewerId(r), ro.id)));
        });
        on("/Api/Works/wishPlay", r -> {
            User me = r.me();
            String roleId = r.need("roleId");
            if (role(roleId) == null) throw new ApiError(NO_ROLE, "no such role");
            wishes.add(me.id + ">" + roleId);
            return obj("roleId", roleId, "total", pairs(wishes, null, roleId).size());
        });
        on("/Api/Works/getStatistics", r -> obj("followedCount", pairs(subs, user(r.need("userId")).id, null).size()));
        on("/Api/Followwork/addRssWorks", r -> {
            User me = r.me();
            for (String id : r.list("worksIds")) if (works(id) != null) subs.add(me.id + ">" + id);
            return ok();
        });
        on("/Api/Followwork/cancelRssWorks", r -> {
            User me = r.me();
            for (String id : r.list("worksIds")) subs.remove(me.id + ">" + id);
            return ok();
        });
        Route rssList = r -> page(r, hotWorks(), 20, w -> worksItem(w, r));
        on("/Api/Followwork/homeRssList", rssList);
        on("/Api/Followwork/normalRssList", rssList);
        on("/Api/Followwork/userRssList", r -> page(r, newestFirst(pairs(subs, user(r.need("userId")).id, null)),
                20, id -> worksItem(works(id), r)));
        on("/Api/Followwork/loginRssList", r -> obj("list", hotWorks().stream().limit(r.intParam("count", 8))
                .map(w -> obj("worksId", w.id, "worksName", w.name, "worksIcon", img())).collect(Collectors.toList())));

        // ---- activities and votes ----
        on("/Api/Activity/getShowing", r -> {
            for (Activity a : seed.activities) {
                if (a.start <= now() && now() <= a.end) {
                    return obj("activityId", a.id, "title", a.label, "list", activityPosts(a.id).stream()
                            .limit(r.intParam("count", 3)).map(p -> obj("postId", p.id, "imgUrl", cover(p)))
                            .collect(Collectors.toList()));
                }
            }
            return null;
        });
        on("/Api/Activity/getAllList", r -> {
            List<Activity> list = new ArrayList<>(seed.activities);
            list.sort(Comparator.comparingLong((Activity a) -> a.start).reversed());
            return page(r, list, 20, a -> obj("id", a.id, "imgUrl", img(), "label", a.label, "startTime", a.start,
                    "endTime", a.end));
        });
        on("/Api/Activity/activityDetail", r -> {
            Activity a = activity(r.need("activityId"));
            if (a == null) throw new ApiError(BAD_PARAM, "no such activity");
            Map<String, Object> o = page(r, activityPosts(a.id), 20, p -> obj("postId", p.id));
            o.putAll(obj("imgUrl", img(), "title", a.label, "postId", ""));
            return o;
        });
        on("/api/Activity/getVoteList", r -> {
            List<Object> list = new ArrayList<>();
            for (String id : r.list("postIds")) {
                list.add(obj("postId", id, "voteState", voteState(posts.get(id), r),
                        "voteCount", pairs(votes, null, id).size()));
            }
            return obj("list", list);
        });
        on("/api/activity/vote", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            if (voteState(p, r) != 2) throw new ApiError(VOTE_DENIED, "vote not allowed");
            votes.add(me.id + ">" + p.id);
            return obj("postId", p.id, "voteCount", pairs(votes, null, p.id).size());
        });

        // ---- search ----
        on("/Api/Search/getTags", r -> {
            List<Object> list = new ArrayList<>();
            for (Works w : hotWorks()) list.add(obj("id", w.id, "name", w.name));
            for (Label l : seed.labels) list.add(obj("id", l.labelId, "name", l.label));
            return obj("list", list.subList(0, Math.min(list.size(), r.intParam("count", 100))));
        });
        on("/Api/Search/post", r -> {
            String k = r.param("keyword");
            List<Post> list = k.isEmpty() ? new ArrayList<>() : livePosts(p -> contains(p.content, k)
                    || contains(worksName(p), k) || contains(p.customWorksName, k) || contains(users.get(p.userId).name, k));
            return page(r, list, 20, p -> {
                Map<String, Object> o = basic(users.get(p.userId));
                o.putAll(obj("postId", p.id, "content", p.content, "imgUrl", cover(p), "worksId", p.worksId,
                        "worksName", worksName(p), "createTime", p.time, "imgNum", p.imgs.size()));
                return o;
            });
        });
        on("/Api/Search/user", r -> page(r, matchingUsers(r), 20, u -> {
            Map<String, Object> o = normal(u, r);
            o.put("resume", u.resume);
            return o;
        }));
        on("/Api/Search/works", r -> page(r, matchingWorks(r), 20, w -> worksItem(w, r)));
        on("/Api/Search/userSuggestion", r -> obj("list", matchingUsers(r).stream().limit(r.intParam("count", 5))
                .map(this::basic).collect(Collectors.toList())));
        on("/Api/Search/workSuggestion", r -> obj("list", matchingWorks(r).stream().limit(r.intParam("count", 3))
                .map(w -> obj("worksId", w.id, "worksName", w.name, "worksIcon", img())).collect(Collectors.toList())));

        // ---- messages ----
        on("/Api/Message/likeMe", r -> messages(r, MSG_LIKE));
        on("/Api/Message/commentsToMe", r -> messages(r, MSG_COMMENT));
        on("/Api/Message/system", r -> messages(r, MSG_SYSTEM));
        on("/Api/Message/clearAll", r -> {
            String me = r.me().id;
            int type = r.intParam("messageType", 0);
            messages.removeIf(msg -> msg.toUserId.equals(me) && (type == 0 || msg.type == type));
            return null;
        });

        // ---- collections ----
        on("/Api/Collection/do", r -> {
            User me = r.me();
            Post p = post(r.need("postId"));
            collects.remove(me.id + ">" + p.id);
            if (r.boolParam("action")) collects.add(me.id + ">" + p.id);
            return obj("postId", p.id, "isCollect", has(collects, me.id, p.id));
        });
        on("/Api/Collection/isCollect", r -> obj("isCollect", has(collects, r.me().id, r.need("postId"))));
        on("/Api/Collection/getList", r -> page(r, newestFirst(pairs(collects, r.me().id, null)).stream()
                .filter(id -> !posts.get(id).deleted).collect(Collectors.toList()), 20, id -> obj("postId", id)));
        on("/Api/Collection/count", r -> obj("count", (int) pairs(collects, user(r.need("userId")).id, null).stream()
                .filter(id -> !posts.get(id).deleted).count()));

        // ---- daily ranks: the last 24 hours ----
        on("/Api/Dailyrank/popularCoser", r -> rank(r, "praised"));
        on("/Api/Dailyrank/praiseMaster", r -> rank(r, "praise"));
        on("/Api/Dailyrank/commentMaster", r -> rank(r, "comment"));
        on("/Api/Dailyrank/cosMaster", r -> rank(r, "post"));

        // ---- banners, version, config ----
        on("/Api/Banners/popular", r -> {
            String pos = r.param("pos").isEmpty() ? "1" : r.param("pos");
            return obj("list", seed.banners.stream().filter(b -> b.pos.equals(pos)).map(b -> obj("id", b.id,
                    "imgUrl", img(), "subject", b.subject, "link", b.link.replace("{base}", base),
                    "linkType", b.linkType, "startTime", startTime + b.startDays * 86400L,
                    "endTime", startTime + b.endDays * 86400L)).collect(Collectors.toList()));
        });
        on("/Api/version/check", r -> {
            Version v = seed.version;
            int installed = r.intParam("versionCode", 0);
            int result = installed < v.minVersionCode ? 2 : installed < v.versionCode ? 1 : 0;
            return obj("result", result, "info", obj("versionCode", v.versionCode, "versionName", v.versionName,
                    "size", apk.length, "link", base + "/download/icos-" + v.versionName + ".apk", "md5", md5(apk),
                    "log", v.log));
        });
        on("/Api/Config/operatorAccounts", r -> seed.operatorAccounts);

        // ---- image upload and crash feedback ----
        on("/publish/Upload/uploadImg", r -> {
            r.me();
            if (r.file == null || r.file.length == 0) throw new ApiError(BAD_PARAM, "no file");
            boolean png = r.file.length > 4 && r.file[1] == 'P' && r.file[2] == 'N' && r.file[3] == 'G';
            String name = id() + (png ? ".png" : ".jpg");
            images.put(name, r.file);
            return obj("url", base + "/img/" + name);
        });
        on("/tlp-api/fb/savelog.do", r -> {
            crashLogs.add(new HashMap<>(r.params));
            return null;
        });
    }

    private int voteState(Post p, Req r) {
        Activity a = p == null || p.deleted || p.labelType != 2 ? null : activity(p.labelId);
        if (a == null) return 0;
        if (now() > a.end) return 4;
        return has(votes, viewerId(r), p.id) ? 1 : 2;
    }

    private List<User> matchingUsers(Req r) {
        String k = r.param("keyword");
        List<User> list = hotUsers(new Req());
        list.removeIf(u -> k.isEmpty() || !contains(u.name, k));
        return list;
    }

    private List<Works> matchingWorks(Req r) {
        String k = r.param("keyword");
        return hotWorks().stream().filter(w -> !k.isEmpty() && (contains(w.name, k) || contains(w.spell, k)))
                .collect(Collectors.toList());
    }

    /**
     * Users ranked by the last 24 hours: praises their posts got ("praised"), praises given ("praise"),
     * comments written ("comment") or posts made ("post").
     */
    private Map<String, Object> rank(Req r, String what) {
        long since = now() - 86400;
        Map<String, Integer> score = new HashMap<>();
        for (Post p : posts.values()) {
            if (p.deleted) continue;
            if (what.equals("post") && p.time >= since) score.merge(p.userId, 1, Integer::sum);
            p.praises.forEach((uid, t) -> {
                if (t >= since && what.startsWith("praise")) score.merge(what.equals("praise") ? uid : p.userId, 1, Integer::sum);
            });
        }
        if (what.equals("comment")) {
            for (Comment c : comments.values()) if (c.time >= since) score.merge(c.userId, 1, Integer::sum);
        }
        List<String> ids = new ArrayList<>(score.keySet());
        ids.sort(Comparator.comparingInt((String id) -> score.get(id)).reversed());
        return page(r, ids, 20, id -> obj("userId", id, "score", String.valueOf(score.get(id))));
    }
}
