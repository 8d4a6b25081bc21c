/*
 * Stand-in for the app's HTTP backend, which cannot be had: a small working replacement on the JDK
 * alone (com.sun.net.httpserver), listening on 127.0.0.1. It serves the app's endpoints under
 * /app_api/<name>.php (form POSTs answered with JSON arrays of string values, or plain text) and
 * placeholder files under /images/, /audio/ and /videos/. Its data lives in memory, seeded at start
 * from stubs/seed.txt (format described at the top of that file) and changed by the app's POSTs;
 * every answer is computed from that data.
 *
 * Run alone: java -cp <classes> backend.StubBackend <port>   (0 = a free port), from the repo root.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StubBackend {

    static final String[] TABLES = {"users", "follows", "blocks", "posts", "likes", "comments",
            "notifications", "songs", "categories", "jobs", "applications", "packages"};

    /** Newest first: by date_time (yyyy-MM-dd HH:mm:ss sorts as text), then by id. */
    static final Comparator<Map<String, String>> NEWEST = Comparator
            .comparing((Map<String, String> r) -> r.getOrDefault("date_time", ""))
            .thenComparingInt(r -> num(r.get("id"), 0)).reversed();
    static final Comparator<Map<String, String>> BY_ID = Comparator.comparingInt(r -> num(r.get("id"), 0));

    private final Map<String, List<Map<String, String>>> db = new LinkedHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final File files;
    private HttpServer server;
    private ExecutorService pool;

    // ------------------------------------------------------------------ life cycle

    public static StubBackend start(int port) throws IOException {
        return start(port, new File("stubs/seed.txt"));
    }

    public static StubBackend start(int port, File seed) throws IOException {
        StubBackend b = new StubBackend(seed);
        b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        b.server.createContext("/", b::handle);
        b.pool = Executors.newCachedThreadPool();
        b.server.setExecutor(b.pool);
        b.server.start();
        return b;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live in-memory table (one of TABLES). */
    public List<Map<String, String>> rows(String table) {
        return t(table);
    }

    public static void main(String[] args) throws IOException {
        StubBackend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend stand-in at " + b.url());
    }

    StubBackend(File seed) throws IOException {
        for (String name : TABLES) db.put(name, new ArrayList<>());
        files = new File(seed.getAbsoluteFile().getParentFile(), "files");
        for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] parts = line.split("\\|", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq > 0) row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            db.computeIfAbsent(parts[0].trim(), k -> new ArrayList<>()).add(row);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Taken from the raw text: some callers ask for "//images/..." (servername + "/images/"),
            // which java.net.URI would read as a host name.
            String raw = ex.getRequestURI().toString();
            String path = (raw.contains("?") ? raw.substring(0, raw.indexOf('?')) : raw).replaceAll("/+", "/");
            if (path.startsWith("/app_api/") && path.endsWith(".php")) {
                Map<String, String> p = params(ex);
                String answer;
                synchronized (this) {
                    answer = api(path.substring("/app_api/".length(), path.length() - 4), p);
                }
                if (answer == null) send(ex, 404, "text/plain; charset=UTF-8", bytes("No such endpoint"));
                else send(ex, 200, (answer.startsWith("[") ? "application/json" : "text/html") + "; charset=UTF-8",
                        bytes(answer));
            } else if (path.startsWith("/images/") && path.length() > 8) {
                send(ex, 200, "image/png", image(URLDecoder.decode(path.substring(8), "UTF-8")));
            } else if (path.startsWith("/audio/") && path.length() > 7) {
                send(ex, 200, "audio/mpeg", Files.readAllBytes(new File(files, "audio.mp3").toPath()));
            } else if (path.startsWith("/videos/") && path.length() > 8) {
                send(ex, 200, "video/mp4", Files.readAllBytes(new File(files, "video.mp4").toPath()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", bytes("Not found"));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain; charset=UTF-8", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string and form body (application/x-www-form-urlencoded) together; the body wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        String raw = ex.getRequestURI().toString();
        if (raw.contains("?")) parseForm(raw.substring(raw.indexOf('?') + 1), p);
        try (InputStream in = ex.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** A plain 64x64 PNG of one colour derived from the name, made once per name. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = (n.hashCode() * 0x9E3779B1) >>> 8 | 0x303030;
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        });
    }

    // ------------------------------------------------------------------ endpoints

    /** The answer of endpoint `name` (without ".php") for the request parameters p; null if unknown. */
    String api(String name, Map<String, String> p) {
        Map<String, String> me = userByName(p.get("username"));
        switch (name) {
            case "get_login_details_api": {
                Map<String, String> u = userByLogin(p.get("email"));
                // A sent password must match; the stored one is never answered.
                if (u == null || p.containsKey("password") && !u.get("password").equals(p.get("password"))) return "[]";
                return arr(List.of(obj("id", u.get("id"), "username", u.get("username"),
                        "name", u.get("name"), "email", u.get("email"), "img", u.get("img"), "tagline", u.get("tagline"))));
            }
            case "forgot_password_api":
                return userByLogin(p.get("email")) != null ? "1" : "0";
            case "get_all_songs_api":
                return arr(map(t("songs"), this::songJson));
            case "get_all_job_packages_api":
                return arr(map(t("packages"), r -> obj("id", r.get("id"), "title", r.get("title"), "price", r.get("price"),
                        "total_job_credits", r.get("total_job_credits"), "date_time", r.get("date_time"))));
            case "get_all_category_api":
                return arr(map(t("categories"), r -> obj("id", r.get("id"), "category", r.get("category"), "img", r.get("img"))));
            case "get_all_search_api":
                return search(p.getOrDefault("keyword", "").trim().toLowerCase(), p.getOrDefault("type", ""));
            case "get_all_comment_api": {
                List<Map<String, String>> list = sorted(where("comments", "post_id", p.get("post_id")), BY_ID);
                String total = String.valueOf(list.size());
                return arr(map(list, c -> {
                    Map<String, String> u = byId("users", c.get("user_id"));
                    return obj("username", f(u, "username"), "user_img", f(u, "img"), "comment", c.get("comment"),
                            "date_time", c.get("date_time"), "total_comments", total);
                }));
            }
            case "send_post_data_api": {
                Map<String, String> post = byId("posts", p.get("post_id"));
                String text = p.getOrDefault("comment", "");
                if (me == null || post == null || text.trim().isEmpty()) return "0";
                add("comments", "post_id", post.get("id"), "user_id", me.get("id"), "comment", text, "date_time", now());
                notifyUser(post.get("user_id"), me, me.get("username") + " commented: " + text, "post_comment", post.get("id"));
                return "1";
            }
            case "update_user_post_like_count_api":
                return update(me, p.getOrDefault("type", ""), p.get("post_id"));
            case "get_all_user_following_list_api":
                return usersList(me, p.getOrDefault("from", ""), p.get("id"));
            case "get_all_jobs_api": {
                String myId = f(me, "id");
                boolean mine = "user_job_list".equals(p.get("from"));
                List<Map<String, String>> jobs = sorted(filter(t("jobs"), j -> mine == j.get("user_id").equals(myId)), NEWEST);
                return arr(map(jobs, j -> obj("id", j.get("id"), "title", j.get("title"), "location", j.get("location"),
                        "requirements", j.get("requirements"), "deadline", j.get("deadline"), "type", j.get("type"),
                        "date_time", j.get("date_time"), "username", f(byId("users", j.get("user_id")), "username"),
                        "no_of_post", j.get("no_of_post"),
                        "is_apply", applied(j.get("id"), myId) ? "1" : "0", "company_name", j.get("company_name"),
                        "total_job_credits", me == null ? "0" : me.get("job_credits"))));
            }
            case "get_all_user_notification_api": {
                List<Map<String, String>> list = page(sorted(where("notifications", "user_id", f(me, "id")), NEWEST), p);
                return arr(map(list, n -> {
                    Map<String, String> o = byId("users", n.get("other_user_id"));
                    return obj("id", n.get("id"), "user_id", n.get("user_id"), "other_user_id", n.get("other_user_id"),
                            "description", n.get("description"), "date_time1", n.get("date_time"),
                            "other_user_name", f(o, "username"), "other_user_img", f(o, "img"),
                            "notification_for", n.get("notification_for"), "post_id", n.get("post_id"));
                }));
            }
            case "get_top_rated_post_api": {
                Set<String> followed = new HashSet<>();
                for (Map<String, String> fo : where("follows", "from_id", f(me, "id"))) followed.add(fo.get("to_id"));
                boolean following = "following".equals(p.get("post_for"));
                List<Map<String, String>> posts = filter(t("posts"), r -> !following || followed.contains(r.get("user_id")));
                posts = sorted(posts, Comparator.comparingInt((Map<String, String> r) -> likes(r.get("id")))
                        .thenComparingInt(r -> num(r.get("id"), 0)).reversed());
                return arr(map(page(posts, p), r -> postJson(r, true)));
            }
            case "get_top_rated_post_user_wise_api": {
                String uid = p.containsKey("username") ? f(me, "id") : p.get("other_user_id");
                int after = num(p.get("start_limit"), 0);
                List<Map<String, String>> posts = sorted(filter(where("posts", "user_id", uid),
                        r -> num(r.get("id"), 0) > after), BY_ID);
                int limit = num(p.get("end_limit"), posts.size());
                return arr(map(posts.subList(0, Math.max(0, Math.min(limit, posts.size()))), r -> postJson(r, true)));
            }
            case "get_all_post_user_api":
                return arr(map(page(sorted(where("posts", "user_id", p.get("other_user_id")), NEWEST), p), r -> postJson(r, false)));
            case "get_category_post_api": {
                String cat = p.getOrDefault("cat_id", "");
                return arr(map(sorted(filter(t("posts"), r -> cat.isEmpty() || cat.equals(r.get("cat_id"))), NEWEST),
                        r -> postJson(r, false)));
            }
            case "get_sound_post_api":
                return arr(map(sorted(where("posts", "song_id", p.get("audio_id")), NEWEST), r -> postJson(r, false)));
            case "get_other_profile_user": {
                Map<String, String> u = byId("users", p.get("user_id"));
                if (u == null) return "[]";
                String id = u.get("id");
                int hearts = 0;
                for (Map<String, String> post : where("posts", "user_id", id)) hearts += likes(post.get("id"));
                return arr(List.of(obj("username", u.get("username"), "tagline", u.get("tagline"),
                        "followers", String.valueOf(where("follows", "to_id", id).size()),
                        "following", String.valueOf(where("follows", "from_id", id).size()),
                        "hearts", String.valueOf(hearts), "img", u.get("img"),
                        "is_followed", follows(f(me, "id"), id) ? "1" : "0",
                        // the app treats the text "null" (a database NULL) as "no link"
                        "insta_url", orNull(u.get("insta_url")), "youtube_url", orNull(u.get("youtube_url")))));
            }
            case "apply_job_api": {
                Map<String, String> job = byId("jobs", p.get("job_id"));
                if (me == null || job == null || applied(job.get("id"), me.get("id"))) return "0";
                add("applications", "job_id", job.get("id"), "user_id", me.get("id"), "date_time", now());
                return "1";
            }
            case "add_job_api": {
                if (me == null || num(me.get("job_credits"), 0) <= 0) return "0";
                add("jobs", "user_id", me.get("id"), "title", p.getOrDefault("title", ""),
                        "location", p.getOrDefault("location", ""), "requirements", p.getOrDefault("requirements", ""),
                        "deadline", p.getOrDefault("deadline", ""), "type", p.getOrDefault("type", ""),
                        "company_name", p.getOrDefault("company_name", ""), "no_of_post", p.getOrDefault("no_of_post", ""),
                        "date_time", now());
                me.put("job_credits", String.valueOf(num(me.get("job_credits"), 0) - 1));
                return "1";
            }
            default:
                return null;
        }
    }

    /** get_all_search_api: type user, video, sound or hashtag; kw already lower case ("" = all). */
    private String search(String kw, String type) {
        switch (type) {
            case "user":
                return arr(map(filter(t("users"), u -> has(u.get("name"), kw) || has(u.get("username"), kw)), u -> {
                    String id = u.get("id");
                    int hearts = 0;
                    List<Map<String, String>> posts = where("posts", "user_id", id);
                    for (Map<String, String> post : posts) hearts += likes(post.get("id"));
                    return obj("id", id, "name", u.get("name"), "username", u.get("username"), "img", u.get("img"),
                            "likes_count", String.valueOf(hearts), "videos_count", String.valueOf(posts.size()),
                            "followers_count", String.valueOf(where("follows", "to_id", id).size()));
                }));
            case "video":
                return arr(map(sorted(filter(t("posts"), r -> has(postName(r), kw) || has(r.get("hashtag"), kw)), NEWEST), r -> {
                    Map<String, String> u = byId("users", r.get("user_id"));
                    return obj("id", r.get("id"), "name", postName(r), "likes_count", String.valueOf(likes(r.get("id"))),
                            "comment_count", String.valueOf(where("comments", "post_id", r.get("id")).size()),
                            "user_id", r.get("user_id"), "user_img", f(u, "img"), "video_url", videoUrl(r),
                            "hashtag", r.get("hashtag"), "img", r.get("img"));
                }));
            case "sound":
                return arr(map(filter(t("songs"), s -> has(s.get("title"), kw) || has(s.get("artist"), kw)), this::songJson));
            case "hashtag":
                return arr(map(sorted(filter(t("posts"), r -> has(r.get("hashtag"), kw)), NEWEST), r -> obj("id", r.get("id"),
                        "name", postName(r), "img", r.get("img"), "user_id", r.get("user_id"), "hashtag", r.get("hashtag"))));
            default:
                return "[]";
        }
    }

    /** update_user_post_like_count_api: like / revert_like (post_id = the post), follow / revert_follow /
     *  block / unblock (post_id = the other user's id). Answers a short text the follow screens toast. */
    private String update(Map<String, String> me, String type, String target) {
        if (me == null) return "0";
        String myId = me.get("id");
        if (type.equals("like") || type.equals("revert_like")) {
            Map<String, String> post = byId("posts", target);
            if (post == null) return "0";
            List<Map<String, String>> mine = filter(where("likes", "post_id", post.get("id")), l -> myId.equals(l.get("user_id")));
            if (type.equals("revert_like")) {
                t("likes").removeAll(mine);
                return "Unliked";
            }
            if (mine.isEmpty()) {
                add("likes", "post_id", post.get("id"), "user_id", myId, "date_time", now());
                notifyUser(post.get("user_id"), me, me.get("username") + " liked your video", "post_like", post.get("id"));
            }
            return "Liked";
        }
        Map<String, String> other = byId("users", target);
        if (other == null || other == me) return "0";
        String table = type.contains("follow") ? "follows" : "blocks";
        List<Map<String, String>> existing = filter(where(table, "from_id", myId), r -> other.get("id").equals(r.get("to_id")));
        switch (type) {
            case "follow":
                if (existing.isEmpty()) {
                    add("follows", "from_id", myId, "to_id", other.get("id"), "date_time", now());
                    notifyUser(other.get("id"), me, me.get("username") + " started following you", "profile_follow", "");
                }
                return "Followed";
            case "block":
                if (existing.isEmpty()) add("blocks", "from_id", myId, "to_id", other.get("id"), "date_time", now());
                return "Blocked";
            case "revert_follow":
                t(table).removeAll(existing);
                return "Unfollowed";
            case "unblock":
                t(table).removeAll(existing);
                return "Unblocked";
            default:
                return "0";
        }
    }

    /** get_all_user_following_list_api: the followers of user id, the users id follows, or the
     *  applicants to job id (from = user_job_list), each with U's follow and block flags. */
    private String usersList(Map<String, String> me, String from, String id) {
        List<String[]> listed = new ArrayList<>(); // {listed user's id, row id}
        if (from.equals("followers"))
            for (Map<String, String> r : sorted(where("follows", "to_id", id), BY_ID)) listed.add(new String[]{r.get("from_id"), r.get("from_id")});
        else if (from.equals("following"))
            for (Map<String, String> r : sorted(where("follows", "from_id", id), BY_ID)) listed.add(new String[]{r.get("to_id"), r.get("to_id")});
        else if (from.equals("user_job_list"))
            for (Map<String, String> r : sorted(where("applications", "job_id", id), BY_ID)) listed.add(new String[]{r.get("user_id"), r.get("id")});
        String myId = f(me, "id");
        List<String> out = new ArrayList<>();
        for (String[] l : listed) {
            Map<String, String> u = byId("users", l[0]);
            if (u == null) continue;
            boolean blocked = !filter(where("blocks", "from_id", myId), b -> l[0].equals(b.get("to_id"))).isEmpty();
            out.add(obj("user_id", l[0], "id", l[1], "name", u.get("name"), "username", u.get("username"),
                    "user_img", u.get("img"), "already_follow", follows(myId, l[0]) ? "YES" : "NO",
                    "block_remove", blocked ? "YES" : "NO"));
        }
        return arr(out);
    }

    // ------------------------------------------------------------------ shared answer pieces

    /** One post as the post answers carry it; full adds the sound keys of the feed answers. */
    private String postJson(Map<String, String> r, boolean full) {
        Map<String, String> u = byId("users", r.get("user_id"));
        List<String> kv = new ArrayList<>(Arrays.asList("id", r.get("id"), "img", r.get("img"), "name", postName(r),
                "video_url", videoUrl(r), "user_id", r.get("user_id"), "user_img", f(u, "img"),
                "total_likes", String.valueOf(likes(r.get("id"))),
                "total_comments", String.valueOf(where("comments", "post_id", r.get("id")).size()),
                "cat_id", r.get("cat_id"), "hashtag", r.get("hashtag")));
        if (full) {
            Map<String, String> s = byId("songs", r.get("song_id"));
            kv.addAll(Arrays.asList("audio_id", f(s, "id"), "audio_url", f(s, "file"), "audio_img", f(s, "thumbnail"),
                    "audio_title", f(s, "title")));
        }
        return obj(kv.toArray(new String[0]));
    }

    private String songJson(Map<String, String> s) {
        return obj("title", s.get("title"), "artist", s.get("artist"), "thumbnail", s.get("thumbnail"),
                "video_url", s.get("file"), "cat_id", s.get("cat_id"));
    }

    /** A post's "name" is its uploader's username (the feed shows it as "@" + name). */
    private String postName(Map<String, String> post) {
        return f(byId("users", post.get("user_id")), "username");
    }

    /** Seed and table hold a file name; the answer is the whole URL the stand-in serves it at. */
    private String videoUrl(Map<String, String> post) {
        return url() + "videos/" + post.get("video");
    }

    private int likes(String postId) {
        return where("likes", "post_id", postId).size();
    }

    private boolean follows(String fromId, String toId) {
        return !filter(where("follows", "from_id", fromId), r -> r.get("to_id").equals(toId)).isEmpty();
    }

    private boolean applied(String jobId, String userId) {
        return !filter(where("applications", "job_id", jobId), r -> r.get("user_id").equals(userId)).isEmpty();
    }

    /** A notification for the owner about what `actor` did (none for one's own actions). */
    private void notifyUser(String ownerId, Map<String, String> actor, String text, String what, String postId) {
        if (ownerId == null || ownerId.equals(actor.get("id"))) return;
        add("notifications", "user_id", ownerId, "other_user_id", actor.get("id"), "description", text,
                "notification_for", what, "post_id", postId, "date_time", now());
    }

    /** Offset start_limit, at most end_limit rows (missing or bad numbers: from 0, all). */
    private static List<Map<String, String>> page(List<Map<String, String>> list, Map<String, String> p) {
        int from = Math.max(0, Math.min(num(p.get("start_limit"), 0), list.size()));
        int to = Math.min(list.size(), from + Math.max(0, num(p.get("end_limit"), list.size())));
        return list.subList(from, to);
    }

    // ------------------------------------------------------------------ tables

    private List<Map<String, String>> t(String table) {
        return db.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private List<Map<String, String>> where(String table, String key, String value) {
        return filter(t(table), r -> value != null && value.equals(r.get(key)));
    }

    private Map<String, String> byId(String table, String id) {
        List<Map<String, String>> l = where(table, "id", id == null ? null : id.trim());
        return l.isEmpty() ? null : l.get(0);
    }

    private Map<String, String> userByName(String username) {
        List<Map<String, String>> l = where("users", "username", username);
        return l.isEmpty() ? null : l.get(0);
    }

    /** Sign-in lookups: the text is an email or a username (either case). */
    private Map<String, String> userByLogin(String text) {
        String s = text == null ? "" : text.trim();
        List<Map<String, String>> l = filter(t("users"), u -> !s.isEmpty()
                && (s.equalsIgnoreCase(u.get("email")) || s.equalsIgnoreCase(u.get("username"))));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Appends a row with the next id of that table. */
    private Map<String, String> add(String table, String... kv) {
        int max = 0;
        for (Map<String, String> r : t(table)) max = Math.max(max, num(r.get("id"), 0));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("id", String.valueOf(max + 1));
        for (int i = 0; i + 1 < kv.length; i += 2) row.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        t(table).add(row);
        return row;
    }

    private static List<Map<String, String>> filter(List<Map<String, String>> list, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : list) if (keep.test(r)) out.add(r);
        return out;
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> list, Comparator<Map<String, String>> by) {
        List<Map<String, String>> out = new ArrayList<>(list);
        out.sort(by);
        return out;
    }

    private static List<String> map(List<Map<String, String>> list, java.util.function.Function<Map<String, String>, String> fn) {
        List<String> out = new ArrayList<>();
        for (Map<String, String> r : list) out.add(fn.apply(r));
        return out;
    }

    // ------------------------------------------------------------------ small helpers

    private static String f(Map<String, String> row, String key) {
        return row == null ? "" : row.getOrDefault(key, "");
    }

    private static boolean has(String text, String kw) {
        return kw.isEmpty() || (text != null && text.toLowerCase().contains(kw));
    }

    private static String orNull(String s) {
        return s == null || s.isEmpty() ? "null" : s;
    }

    static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A JSON object of string values from key, value, key, value... */
    static String obj(String... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (i > 0) b.append(',');
            b.append(quote(kv[i])).append(':').append(quote(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    static String arr(List<String> objects) {
        return "[" + String.join(",", objects) + "]";
    }

    /** A JSON string literal (null becomes ""). */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
