// The small working replacement of the app's backend and of its S3 storage, for runs and tests
// under Robolectric (JDK only). It serves on loopback every .php path the app calls (the Volley
// form POSTs of BaseActivity and the chat classes, the Retrofit multipart calls of api/ApiService),
// keeps the state in memory (devices and their numeric server ids, users, albums, media and their
// link settings, friends, requests, blocks, messages, stories, restore keys, feedback) so that
// what one call writes the next one reads, stores the files PUT to /<bucket>/<key> and serves them
// back, and serves each media link's picture. No device is ever VIP here.
// Start: BackendServer.start(port, keystore, password) for HTTPS, startHttp(port) for plain HTTP,
// listenHttp(port) to add a plain HTTP listener to a running server; port 0 takes a free port.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    /** Bucket of the app's uploads (S3Uploader, UploadTask); media pictures are served under it. */
    static final String BUCKET = "safe-share";
    static final int PAGE = 30;

    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend");
        t.setDaemon(true);
        return t;
    });
    private final SecureRandom random = new SecureRandom();

    // state, guarded by this
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> deviceToUser = new HashMap<>();
    private final Map<String, Map<String, List<Map<String, Object>>>> tables = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> friends = new HashMap<>();
    private final List<Map<String, Object>> requests = new ArrayList<>();
    private final Map<String, Map<String, Object>> messages = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> albums = new HashMap<>();
    private final Map<String, Map<String, Object>> media = new LinkedHashMap<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private int nextUser = 1, nextMessage = 1, nextAlbum = 1, nextRow = 1;

    /** Starts the HTTPS server on loopback; the key store (PKCS12 or JKS) holds the certificate. */
    public static BackendServer start(int port, String keystorePath, String password) throws Exception {
        BackendServer backend = new BackendServer();
        char[] pw = password.toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(keystorePath), pw);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backend.serve(server);
        return backend;
    }

    /** Starts a plain HTTP server on loopback. */
    public static BackendServer startHttp(int port) throws IOException {
        BackendServer backend = new BackendServer();
        backend.listenHttp(port);
        return backend;
    }

    /** Adds a plain HTTP listener on loopback that shares this server's state; returns its port. */
    public int listenHttp(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        serve(server);
        return server.getAddress().getPort();
    }

    private void serve(HttpServer server) {
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
        servers.add(server);
    }

    /** The port of the first listener (the HTTPS one when started by start). */
    public int port() {
        return servers.get(0).getAddress().getPort();
    }

    /** For example https://localhost:8443/ : the Volley BASE_URL; the Remote Config host is localhost:port. */
    public String baseUrl() {
        return (servers.get(0) instanceof HttpsServer ? "https" : "http") + "://localhost:" + port() + "/";
    }

    /** The Remote Config amazon_s3 prefix: the bucket's URL, to which the app appends the object key. */
    public String s3Prefix() {
        return baseUrl() + BUCKET + "/";
    }

    /** The feedback messages sent so far (user, message, date); no app call reads them back. */
    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        executor.shutdownNow();
    }

    /** java backend.BackendServer PORT [KEYSTORE PASSWORD [HTTP_PORT]] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        BackendServer backend = args.length >= 3 ? start(port, args[1], args[2]) : startHttp(port);
        System.out.println("backend: " + backend.baseUrl() + "  amazon_s3: " + backend.s3Prefix());
        if (args.length >= 4) {
            System.out.println("backend: http://localhost:" + backend.listenHttp(Integer.parseInt(args[3])) + "/");
        }
    }

    // ---- HTTP plumbing ----

    private static class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;

        Reply(String text) {
            body = text.getBytes(StandardCharsets.UTF_8);
        }

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, p);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), p);
            }
            String base = (ex instanceof HttpsExchange ? "https" : "http") + "://" + ex.getRequestHeaders().getFirst("Host");
            synchronized (this) {
                reply = route(method, path, p, body, type, base);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json; charset=utf-8", fail(String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean empty = reply.body.length == 0 || ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.code, empty ? -1 : reply.body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!name.isEmpty()) {
                into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Each part of a multipart/form-data body becomes one parameter (text parts, as the app sends). */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> into) {
        String boundary = contentType.replaceAll("(?s).*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || split < 0) {
                continue;
            }
            Matcher m = NAME.matcher(part.substring(0, split));
            if (!m.find()) {
                continue;
            }
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(m.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    // ---- tiny JSON writer ----

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(o, sb);
        return sb.toString();
    }

    private static void writeJson(Object o, StringBuilder sb) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Boolean || o instanceof Number) {
            sb.append(o);
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                writeJson(String.valueOf(e.getKey()), sb);
                sb.append(':');
                writeJson(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                writeJson(item, sb);
            }
            sb.append(']');
        } else {
            String s = String.valueOf(o);
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    /** The Retrofit envelope read by ShareManager.parseResponse; a non-string message goes as JSON text. */
    static String ok(Object message) {
        return json(map("statue", "success", "message", message instanceof String ? message : json(message)));
    }

    static String fail(String message) {
        return json(map("statue", "error", "message", message));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- routing ----

    private Reply route(String method, String path, Map<String, String> p, byte[] body, String type, String base) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!name.endsWith(".php")) {
            return files(method, path, p, body, type);
        }
        switch (name) {
            // Volley form POSTs (BaseActivity, chat, MediaBatchUploader); replies are read raw
            case "users_get_data.php": return new Reply(userData(p));
            case "users_friend_statue.php": return new Reply(friendStatus(p));
            case "users_friend_requests_add.php": return new Reply(addRequest(p));
            case "users_friend_requests_delete.php": return new Reply(deleteRequest(p));
            case "users_make_friend.php": return new Reply(makeFriend(p));
            case "users_edit_friend.php": return new Reply(editFriend(p));
            case "sub_table_control.php": return new Reply(subTable(p));
            case "users_add_image.php": return new Reply(addImage(p));
            case "getListWithIds.php": return new Reply(listWithIds(p));
            case "messages_send.php": return new Reply(sendMessage(p));
            case "messages_get_conversation.php": return new Reply(conversation(p));
            case "messages_edit.php": return new Reply(editMessage(p));
            case "messages_remove_all.php": return new Reply(removeAllMessages(p));
            case "manage_multi_files.php": return new Reply(manageFiles(p));
            // Retrofit calls of api/ApiService ({"statue","message"} envelope), by method:
            case "update_user.php": return new Reply(register(p));           // registerDevice; Volley updateUser
            case "uploader.php": return new Reply(upload(p, base));          // upload
            case "albums.php": return new Reply(albums(method, p));          // getAlbums, createAlbum, renameAlbum, deleteAlbum
            case "owner_list.php": return new Reply(listMedia(p));           // listFiles, listAlbumFiles
            case "info.php": return new Reply(mediaInfo(p));                 // getMediaInfo
            case "owner_update.php": return new Reply(editMedia(p));         // editMedia
            case "delete.php": return new Reply("all".equals(p.get("key")) ? deleteData(p) : deleteMedia(p)); // deleteMedia, deleteData
            case "restore.php": return new Reply(moveKeys(p));               // restoreFiles
            case "history.php": return new Reply(shareStats(p));             // getShareStats
            case "update_vip.php": return new Reply(fail("There is no gift for this device")); // claimGift
            case "anti_lost.php": return new Reply(antiLost(p));             // antiLostSettings
            case "restore_key.php": return new Reply(applyRestoreKey(p, "1".equals(p.get("delete")))); // applyRestoreKey
            case "feedback.php": return new Reply(sendFeedback(p));          // sendFeedback
            case "download.php":
                return new Reply(200, "text/plain; charset=utf-8",
                        "https://play.google.com/store/apps/details?id=com.elrolix.share".getBytes(StandardCharsets.UTF_8));
            default: return new Reply(404, "application/json; charset=utf-8", fail("no such path: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- users and devices ----

    /** The user of the request's device (`device`, or `user` in a few calls), made on first sight. */
    private Map<String, Object> user(Map<String, String> p) {
        String device = p.containsKey("device") ? p.get("device") : p.get("user");
        if (device == null || device.isEmpty()) {
            return null;
        }
        String id = deviceToUser.get(device);
        if (id == null) {
            id = String.valueOf(nextUser++);
            users.put(id, map("id", id, "name", "", "profileImage", "", "email", "", "login_method", "",
                    "token", "", "DeviceId", "", "last_active", "0", "restore_key", "", "anti_lost", "0", "logout", false));
            deviceToUser.put(device, id);
        }
        return users.get(id);
    }

    /** Another user named by server id, or by device id. */
    private Map<String, Object> other(String ref) {
        if (ref == null) return null;
        Map<String, Object> u = users.get(ref);
        return u != null ? u : users.get(deviceToUser.get(ref));
    }

    private static String id(Map<String, Object> u) {
        return (String) u.get("id");
    }

    private String displayName(Map<String, Object> u) {
        String name = String.valueOf(u.get("name"));
        return name.isEmpty() ? "User #" + id(u) : name;
    }

    /** update_user.php, for registerDevice and the Volley updateUser: every other field is stored on
     *  the user (empty ones too, except that a registration, which sends UserCanLogout, leaves them).
     *  A known device keeps its id; an unknown one joins the user of DeviceId if that was a device,
     *  else gets the next numeric id. The reply is registerDevice's {vip, logout, id}. */
    private String register(Map<String, String> p) {
        String device = p.containsKey("device") ? p.get("device") : p.get("user");
        if (device == null || device.isEmpty()) return fail("no device");
        String previous = p.getOrDefault("DeviceId", "");
        if (!deviceToUser.containsKey(device) && deviceToUser.containsKey(previous)) {
            deviceToUser.put(device, deviceToUser.get(previous));
        }
        Map<String, Object> u = user(p);
        boolean registration = p.containsKey("UserCanLogout");
        Set<String> fixed = Set.of("device", "user", "id", "vip", "logout", "UserCanLogout", "restore_key", "anti_lost");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!fixed.contains(e.getKey()) && !(registration && e.getValue().isEmpty())) u.put(e.getKey(), e.getValue());
        }
        boolean logout = Boolean.TRUE.equals(u.get("logout")) && "1".equals(p.get("UserCanLogout"));
        if (logout) {
            u.put("logout", false);
            deviceToUser.remove(device);
        }
        return ok(map("vip", false, "logout", logout, "id", id(u)));
    }

    private List<Map<String, Object>> table(String userId, String name) {
        return tables.computeIfAbsent(userId, k -> new LinkedHashMap<>()).computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, Map<String, Object>> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private boolean blocked(String who, String whom) {
        for (Map<String, Object> row : table(who, "blockedList")) {
            if (whom.equals(row.get("another_user"))) return true;
        }
        return false;
    }

    private Map<String, Object> request(String from, String to) {
        for (Map<String, Object> r : requests) {
            if (from.equals(r.get("user_who_did")) && to.equals(r.get("another_user"))) return r;
        }
        return null;
    }

    /** users_get_data.php: `device` gives the whole user (blockedList, friendRequests, friends,
     *  stores, …); `friend` gives another user's public part; `pram` gives one key's value raw. */
    private String userData(Map<String, String> p) {
        if (p.containsKey("friend")) {
            Map<String, Object> f = other(p.get("friend"));
            if (f == null) return fail("no such user");
            Map<String, Object> pub = map("id", id(f), "name", displayName(f), "profileImage", f.get("profileImage"),
                    "last_active", f.get("last_active"), "stores", table(id(f), "stores"));
            return p.containsKey("pram") ? raw(pub.get(p.get("pram"))) : json(pub);
        }
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        String me = id(u);
        Map<String, Object> all = new LinkedHashMap<>(u);
        all.remove("logout");
        all.put("vip", false);
        all.putAll(tables.getOrDefault(me, Collections.emptyMap()));
        all.putIfAbsent("blockedList", new ArrayList<>());
        all.putIfAbsent("stores", new ArrayList<>());
        List<Map<String, Object>> incoming = new ArrayList<>();
        for (Map<String, Object> r : requests) {
            if (me.equals(r.get("another_user"))) incoming.add(r);
        }
        all.put("friendRequests", incoming);
        all.put("friends", friendRows(me));
        return p.containsKey("pram") ? raw(all.get(p.get("pram"))) : json(all);
    }

    private static String raw(Object value) {
        return value instanceof String ? (String) value : json(value);
    }

    private List<Map<String, Object>> friendRows(String me) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : friendsOf(me).values()) {
            String friend = (String) row.get("friend_id");
            Map<String, Object> out = new LinkedHashMap<>(row);
            out.put("blocked", blocked(me, friend));
            List<Map<String, Object>> talk = between(me, friend);
            out.put("chatBefore", !talk.isEmpty());
            if (!talk.isEmpty()) out.put("last_message", talk.get(talk.size() - 1));
            rows.add(out);
        }
        return rows;
    }

    private String friendStatus(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null) return fail("no such user");
        String me = id(u), him = id(f);
        Map<String, Object> hisRequest = request(him, me);
        Map<String, Object> s = map("imBlocked", blocked(him, me), "isIBlockedHim", blocked(me, him),
                "isIaddedHim", request(me, him) != null, "isHeAddedMe", hisRequest != null,
                "isWeFriends", friendsOf(me).containsKey(him) && friendsOf(him).containsKey(me));
        if (hisRequest != null) s.put("add_way", hisRequest.get("add_way"));
        return json(s);
    }

    private String addRequest(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null || u == f) return fail("no such user");
        if (blocked(id(f), id(u))) return fail("blocked");
        if (request(id(u), id(f)) == null) {
            requests.add(map("user_who_did", id(u), "another_user", id(f), "add_way", p.getOrDefault("add_way", ""),
                    "date", String.valueOf(System.currentTimeMillis())));
        }
        return ok("request sent");
    }

    private String deleteRequest(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null) return fail("no such user");
        requests.remove(request(id(u), id(f)));
        requests.remove(request(id(f), id(u)));
        return ok("request deleted");
    }

    /** users_make_friend.php: the device accepts the request of `requester`. */
    private String makeFriend(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("requester"));
        if (u == null || f == null || u == f) return fail("no such user");
        String me = id(u), him = id(f);
        Map<String, Object> his = request(him, me), mine = request(me, him);
        String way = p.getOrDefault("add_way", "");
        friendsOf(me).put(him, map("friend_id", him, "add_way", way, "colorHex", "", "others", false));
        friendsOf(him).put(me, map("friend_id", me, "add_way", his != null ? his.get("add_way") : way, "colorHex", "", "others", false));
        requests.remove(his);
        requests.remove(mine);
        return ok("friends");
    }

    private String editFriend(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null) return fail("no such user");
        Map<String, Object> row = friendsOf(id(u)).computeIfAbsent(id(f),
                k -> map("friend_id", k, "add_way", "others", "colorHex", "", "others", false));
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("device") && !e.getKey().equals("friend")) {
                row.put(e.getKey(), e.getKey().equals("others") ? (Object) e.getValue().equals("1") : e.getValue());
            }
        }
        return ok("saved");
    }

    /** sub_table_control.php: adds or removes `another_user` in the device's list `database`. */
    private String subTable(Map<String, String> p) {
        Map<String, Object> u = user(p);
        String other = p.get("another_user"), name = p.getOrDefault("database", "");
        if (u == null || other == null || name.isEmpty()) return fail("missing parameter");
        Map<String, Object> o = other(other);
        String otherId = o != null ? id(o) : other;
        List<Map<String, Object>> rows = table(id(u), name);
        rows.removeIf(r -> otherId.equals(r.get("another_user")));
        if ("1".equals(p.get("isAdd"))) {
            rows.add(map("id", String.valueOf(nextRow++), "user_who_did", id(u), "another_user", otherId,
                    "date", String.valueOf(System.currentTimeMillis())));
        }
        return ok(rows);
    }

    /** users_add_image.php: a story (or any row) added to the user's list `database`. */
    private String addImage(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        Map<String, Object> row = map("id", String.valueOf(nextRow++));
        for (String key : new String[]{"kind", "file", "thumbnail", "time"}) {
            row.put(key, p.getOrDefault(key, ""));
        }
        row.put("date", String.valueOf(System.currentTimeMillis()));
        table(id(u), p.getOrDefault("database", "stores")).add(row);
        return ok(row);
    }

    /** getListWithIds.php: every parameter name is a member id; a JSON array of the known ones. */
    private String listWithIds(Map<String, String> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String ref : p.keySet()) {
            Map<String, Object> u = other(ref);
            if (u != null) {
                list.add(map("id", id(u), "name", displayName(u), "profileImage", u.get("profileImage"),
                        "stores", table(id(u), "stores")));
            }
        }
        return json(list);
    }

    // ---- messages ----

    /** Messages between two users that `me` has not deleted, oldest first. */
    private List<Map<String, Object>> between(String me, String him) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : messages.values()) {
            boolean sent = me.equals(m.get("sender")) && him.equals(m.get("receiver"));
            boolean got = him.equals(m.get("sender")) && me.equals(m.get("receiver"));
            if ((sent && !"1".equals(m.get("sender_deleted"))) || (got && !"1".equals(m.get("receiver_deleted")))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> Long.compare(Long.parseLong((String) a.get("date")), Long.parseLong((String) b.get("date"))));
        return list;
    }

    private String userRef(String ref) {
        Map<String, Object> u = other(ref);
        return u != null ? id(u) : ref;
    }

    private String sendMessage(Map<String, String> p) {
        String sender = userRef(p.get("sender")), receiver = userRef(p.get("receiver"));
        if (sender == null || receiver == null) return fail("missing sender or receiver");
        String date = p.getOrDefault("date", "");
        Map<String, Object> m = map("id", String.valueOf(nextMessage++), "kind", p.getOrDefault("kind", "text"),
                "content", p.getOrDefault("content", ""), "sender", sender, "receiver", receiver,
                "date", date.matches("\\d+") ? date : String.valueOf(System.currentTimeMillis()),
                "seen", "0", "sender_deleted", "0", "receiver_deleted", "0");
        messages.put((String) m.get("id"), m);
        return json(m);
    }

    /** messages_get_conversation.php: page 0 holds the newest PAGE messages, page 1 the ones before,
     *  each page oldest first; the friend's messages read here become seen. */
    private String conversation(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null) return json(new ArrayList<>());
        List<Map<String, Object>> all = between(id(u), id(f));
        int page = Math.max(0, parseInt(p.get("page")));
        int to = Math.max(0, all.size() - page * PAGE);
        List<Map<String, Object>> list = new ArrayList<>(all.subList(Math.max(0, to - PAGE), to));
        for (Map<String, Object> m : list) {
            if (id(u).equals(m.get("receiver"))) m.put("seen", "1");
        }
        return json(list);
    }

    private String editMessage(Map<String, String> p) {
        Map<String, Object> m = messages.get(p.get("message_id"));
        if (m == null) return fail("no such message");
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            if (!k.equals("message_id") && !k.equals("id") && !k.equals("sender") && !k.equals("receiver")) {
                m.put(k, e.getValue());
            }
        }
        if ("1".equals(m.get("sender_deleted")) && "1".equals(m.get("receiver_deleted"))) {
            messages.remove(p.get("message_id"));
        }
        return ok("saved");
    }

    /** messages_remove_all.php: the conversation is deleted on the device's side. */
    private String removeAllMessages(Map<String, String> p) {
        Map<String, Object> u = user(p), f = other(p.get("friend"));
        if (u == null || f == null) return fail("no such user");
        for (Map<String, Object> m : between(id(u), id(f))) {
            m.put(id(u).equals(m.get("sender")) ? "sender_deleted" : "receiver_deleted", "1");
            if ("1".equals(m.get("sender_deleted")) && "1".equals(m.get("receiver_deleted"))) {
                messages.remove(m.get("id"));
            }
        }
        return ok("removed");
    }

    // ---- media (links) and albums ----

    /** uploader.php: registers an upload already stored through the S3 PUT; the message is its key. */
    private String upload(Map<String, String> p, String base) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        String key;
        do {
            key = randomKey();
        } while (media.containsKey(key) || users.containsKey(key));
        String name = p.getOrDefault("filename", "");
        try {
            name = new String(Base64.getDecoder().decode(name), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ignored) {
        }
        String picture = p.getOrDefault("linked_picture", "");
        boolean aws = "1".equals(p.get("aws"));
        String album = p.getOrDefault("album_id", p.getOrDefault("album", "0"));
        Map<String, Object> m = map("key", key,
                "image", aws ? base + "/" + BUCKET + "/fit-in/" + picture : base + "/" + key,
                "ui_name", name.isEmpty() ? key : name, "linked_video", p.getOrDefault("linked_video", ""),
                "linked_picture", picture, "views", 0, "aws", aws ? "1" : "0", "enabled", "1", "password", "",
                "custom_system", "", "can_download", "1", "can_screenshot", "1", "load_once", "0",
                "superhide_blur", "0", "can_share", "0", "custom_message", "",
                "album", album.equals("main") ? "0" : album, "file_size", p.getOrDefault("file_size", "0"),
                "date", String.valueOf(System.currentTimeMillis()), "owner", id(u));
        media.put(key, m);
        return ok(key);
    }

    private String randomKey() {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** The device's media, newest first: every one for album null, else those of that album. */
    private List<Map<String, Object>> mediaList(Map<String, Object> u, String album) {
        List<Map<String, Object>> list = new ArrayList<>();
        if (u == null) return list;
        for (Map<String, Object> m : media.values()) {
            if (id(u).equals(m.get("owner")) && (album == null || album.equals(m.get("album")))) list.add(0, m);
        }
        return list;
    }

    /** The device's media item of key `key` (or `id`), null if it has none. */
    private Map<String, Object> ownMedia(Map<String, String> p) {
        Map<String, Object> u = user(p), m = media.get(p.containsKey("key") ? p.get("key") : p.get("id"));
        return u != null && m != null && id(u).equals(m.get("owner")) ? m : null;
    }

    /** post / listFiles: `album` "0" is the main album; "to_send" (the home page's links) is every
     *  media of the device that belongs to an album (stories, sent with album "", are left out). */
    private String listMedia(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        String album = p.getOrDefault("album", "0");
        if (!album.equals("to_send")) return ok(mediaList(u, album.equals("main") ? "0" : album));
        List<Map<String, Object>> list = mediaList(u, null);
        list.removeIf(m -> "".equals(m.get("album")));
        return ok(list);
    }

    private String mediaInfo(Map<String, String> p) {
        Map<String, Object> m = ownMedia(p);
        return m == null ? fail("no such file") : ok(m);
    }

    /** editMedia: every part besides device and key is one setting of the link. */
    private String editMedia(Map<String, String> p) {
        Map<String, Object> m = ownMedia(p);
        if (m == null) return fail("no such file");
        Set<String> fixed = Set.of("device", "key", "image", "views", "aws", "owner", "date", "linked_picture", "linked_video");
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!fixed.contains(e.getKey())) m.put(e.getKey(), e.getValue());
        }
        return ok("Saved");
    }

    private String deleteMedia(Map<String, String> p) {
        Map<String, Object> m = ownMedia(p);
        if (m == null) return fail("no such file");
        removeMedia(m);
        return ok("Deleted");
    }

    private void removeMedia(Map<String, Object> m) {
        media.remove(m.get("key"));
        for (String file : new String[]{(String) m.get("linked_picture"), (String) m.get("linked_video")}) {
            if (file != null && !file.isEmpty()) {
                objects.remove(BUCKET + "/" + file);
            }
        }
    }

    /** manage_multi_files.php: each parameter valued "1" names a media key; delete=1 deletes them,
     *  otherwise they move to album_id ("main" is the main album "0"). */
    private String manageFiles(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        boolean delete = "1".equals(p.get("delete"));
        String album = p.getOrDefault("album_id", "0");
        int count = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            Map<String, Object> m = media.get(e.getKey());
            if ("1".equals(e.getValue()) && m != null && id(u).equals(m.get("owner"))) {
                if (delete) removeMedia(m);
                else m.put("album", album.equals("main") || album.isEmpty() ? "0" : album);
                count++;
            }
        }
        return ok(String.valueOf(count));
    }

    /** restore.php: moves the comma-separated `files` into `album`. */
    private String moveKeys(Map<String, String> p) {
        Map<String, Object> u = user(p);
        String album = p.getOrDefault("album", "0");
        int count = 0;
        for (String key : p.getOrDefault("files", "").split(",")) {
            Map<String, Object> m = media.get(key.trim());
            if (u != null && m != null && id(u).equals(m.get("owner"))) {
                m.put("album", album.equals("main") ? "0" : album);
                count++;
            }
        }
        return ok(String.valueOf(count));
    }

    /** albums.php: GET lists, POST (title) creates, PUT (id, name) renames, DELETE (id) deletes,
     *  moving its media to the main album "0"; every reply is the album list. */
    private String albums(String method, Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        Map<String, Map<String, Object>> mine = albums.computeIfAbsent(id(u), k -> new LinkedHashMap<>());
        String album = p.getOrDefault("id", "");
        if (method.equals("POST")) {
            String title = p.getOrDefault("title", p.getOrDefault("name", "")).trim();
            if (title.isEmpty()) return fail("empty title");
            String id = String.valueOf(nextAlbum++);
            mine.put(id, map("id", id, "title", title));
        } else if (method.equals("PUT")) {
            if (!mine.containsKey(album) || p.getOrDefault("name", "").trim().isEmpty()) return fail("no such album");
            mine.get(album).put("title", p.get("name").trim());
        } else if (method.equals("DELETE")) {
            if (mine.remove(album) == null) return fail("no such album");
            for (Map<String, Object> m : mediaList(u, album)) m.put("album", "0");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(albumRow(u, "0", "main"));
        for (Map<String, Object> a : mine.values()) {
            list.add(albumRow(u, (String) a.get("id"), (String) a.get("title")));
        }
        return ok(list);
    }

    private Map<String, Object> albumRow(Map<String, Object> u, String id, String title) {
        List<Map<String, Object>> items = mediaList(u, id);
        return map("id", id, "title", title, "link", items.isEmpty() ? "null" : items.get(0), "count", items.size());
    }

    /** getShareStats: sent = the device's links, received = the views they got. */
    private String shareStats(Map<String, String> p) {
        List<Map<String, Object>> list = mediaList(user(p), null);
        int views = 0;
        for (Map<String, Object> m : list) views += (Integer) m.get("views");
        return ok(map("received", String.valueOf(views), "sent", String.valueOf(list.size())));
    }

    // ---- anti-lost, restore keys, account data ----

    private String newRestoreKey() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(i == 0 ? "" : "-").append(String.format("%04d", random.nextInt(10000)));
        }
        return sb.toString();
    }

    /** antiLostSettings: justLoad=1 reads, active=1/0 switches, restore_key=1 makes a new key. */
    private String antiLost(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        if (String.valueOf(u.get("restore_key")).isEmpty() || "1".equals(p.get("restore_key"))) {
            u.put("restore_key", newRestoreKey());
        }
        if (p.containsKey("active")) u.put("anti_lost", "1".equals(p.get("active")) ? "1" : "0");
        return ok(map("restore_key", u.get("restore_key"), "active", u.get("anti_lost")));
    }

    /** applyRestoreKey: the user whose active restore key this is either has its media and albums
     *  moved to the device (delete 0) or deleted, its devices then logged out (delete 1). */
    private String applyRestoreKey(Map<String, String> p, boolean delete) {
        Map<String, Object> u = user(p);
        String key = p.getOrDefault("key", "").trim();
        Map<String, Object> owner = null;
        for (Map<String, Object> o : users.values()) {
            if (o != u && !key.isEmpty() && key.equals(o.get("restore_key")) && "1".equals(o.get("anti_lost"))) owner = o;
        }
        if (u == null || owner == null) return fail("This restore key is not valid");
        List<Map<String, Object>> list = mediaList(owner, null);
        Map<String, Map<String, Object>> theirs = albums.getOrDefault(id(owner), new LinkedHashMap<>());
        if (delete) {
            for (Map<String, Object> m : list) removeMedia(m);
            owner.put("logout", true);
        } else {
            for (Map<String, Object> m : list) m.put("owner", id(u));
            albums.computeIfAbsent(id(u), k -> new LinkedHashMap<>()).putAll(theirs);
        }
        albums.remove(id(owner));
        return ok((delete ? "Deleted " : "Restored ") + list.size() + " files");
    }

    /** deleteData (key "all"): the device's media and albums are deleted. */
    private String deleteData(Map<String, String> p) {
        Map<String, Object> u = user(p);
        if (u == null) return fail("no device");
        for (Map<String, Object> m : mediaList(u, null)) removeMedia(m);
        albums.remove(id(u));
        return ok("Deleted");
    }

    private String sendFeedback(Map<String, String> p) {
        Map<String, Object> u = user(p);
        String text = p.getOrDefault("message", p.getOrDefault("shortFeedback", ""));
        feedback.add(map("user", u == null ? "" : id(u), "message", text, "date", String.valueOf(System.currentTimeMillis())));
        return ok("Thank you");
    }

    // ---- S3 replacement and media links ----

    /** PUT /<bucket>/<key> stores a file. GET serves a stored file (/<bucket>/<key>, /<key>, with an
     *  optional fit-in/[WxH/] before the key, served at its stored size), or else the picture of the
     *  media link /<mediaKey>[&device=…][&size=…][&password=…]. */
    private Reply files(String method, String rawPath, Map<String, String> p, byte[] body, String type) {
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8).replaceFirst("^/+", "");
        if (method.equals("PUT")) {
            // A PUT to a path with no key gets 400 here, unlike path-style S3, where PUT /<bucket>
            // creates the bucket.
            if (!path.contains("/")) return new Reply(400, "text/plain", "PUT /<bucket>/<key>".getBytes(StandardCharsets.UTF_8));
            objects.put(path, body);
            String guessed = URLConnection.guessContentTypeFromName(path);
            // An absent or application/octet-stream type is replaced by one guessed from the key's
            // name, unlike S3, which keeps the sent Content-Type and stores binary/octet-stream
            // when none is sent.
            objectTypes.put(path, !type.equals("null") && !type.startsWith("application/octet-stream") ? type
                    : guessed != null ? guessed : "application/octet-stream");
            // The reply carries no ETag or other object headers, unlike S3, whose PUT Object reply
            // includes the stored object's ETag.
            return new Reply(200, "text/plain", new byte[0]);
        }
        // DELETE is among the methods refused here with 405, and the object stays stored, unlike
        // S3, where DELETE on /<bucket>/<key> removes the object.
        if (!method.equals("GET") && !method.equals("HEAD")) {
            return new Reply(405, "text/plain", new byte[0]);
        }
        String object = findObject(path);
        if (object != null) {
            // A Range header is ignored and the whole object comes back with 200, unlike S3, which
            // answers a satisfiable range with 206 and only those bytes.
            return new Reply(200, objectTypes.get(object), objects.get(object));
        }
        int amp = path.indexOf('&');
        if (amp >= 0) {
            parseForm(path.substring(amp + 1), p);
            path = path.substring(0, amp);
        }
        Map<String, Object> m = media.get(path);
        if (m == null) {
            // The 404 body is plain text, unlike S3, whose error for a missing key is an XML
            // NoSuchKey document.
            return new Reply(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> owner = other(p.get("device"));
        boolean byOwner = owner != null && id(owner).equals(m.get("owner"));
        if (!byOwner) {
            if (!"1".equals(m.get("enabled"))) return new Reply(403, "text/plain", "paused".getBytes(StandardCharsets.UTF_8));
            String password = String.valueOf(m.get("password"));
            if (!password.isEmpty() && !password.equals(p.get("password"))) {
                return new Reply(401, "text/plain", "password".getBytes(StandardCharsets.UTF_8));
            }
            if (!p.containsKey("size")) {
                m.put("views", (Integer) m.get("views") + 1);
                if ("1".equals(m.get("load_once"))) m.put("enabled", "0");
            }
        }
        String picture = findObject(BUCKET + "/" + m.get("linked_picture"));
        return picture == null ? new Reply(404, "text/plain", "no picture".getBytes(StandardCharsets.UTF_8))
                : new Reply(200, objectTypes.get(picture), objects.get(picture));
    }

    private String findObject(String path) {
        String p = path.replaceFirst("(^|/)fit-in/(\\d+x\\d+/)?", "$1");
        if (objects.containsKey(p)) return p;
        if (objects.containsKey(BUCKET + "/" + p)) return BUCKET + "/" + p;
        return null;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
