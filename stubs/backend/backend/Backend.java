/*
 * Stand-in for the app's PHP server, which can't be had. Tests start it in-process on a free port and
 * the start command runs it; the app reaches it through the JVM settings http.proxyHost/http.proxyPort,
 * so every plain-http request (musicapp.example, app.example, app-server.example, cdn.<server>) arrives
 * here with an absolute URI and is answered by its path. It keeps the seed (seed.json) in memory per
 * instance and does the real work on it: login checks the password, registration refuses a taken name,
 * search filters, lists page, follows change counts, messages are stored and read back, coins change.
 * Answers have the shapes the app parses: JSON arrays with the field names it reads, or the plain words
 * it compares (ok, no, old, null, up, off, nothing, sent, success ...).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    /** Host the config gate hands out as GUri; the proxy setting brings it here. */
    public static final String HOST = "musicapp.example";
    static final String[] TRACK_FIELDS = {"ID", "Name", "Artist", "Model", "Link", "Img", "View", "NamesAlbum",
            "Likes", "Liked", "Faves", "Faved", "Date", "Category", "MusicType", "MusicText", "Best"};
    static final String[] ARTIST_FIELDS = {"ID", "ArtistUser", "SearchWay", "Cover", "About", "Instagram", "Web",
            "Follow", "Following"};
    static final String[] PROFILE_FIELDS = {"Username", "Age", "City", "Image", "Bio", "Rel", "Gender", "VIP"};
    static final String[] CHAT_LOGIN_FIELDS = {"Username", "Password", "Coin", "Age", "City", "Image", "Bio", "Rel",
            "Gender", "Bl", "VIP", "DI"};

    private final HttpServer server;
    private final JSONObject db;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Set<String> resetAllowed = new LinkedHashSet<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random(7);
    private int adTurn, crashTurn;

    /** A reply: status, content type, bytes. */
    private static final class Reply {
        final int status; final String type; final byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private Backend(int port) throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IOException("seed.json not found beside backend.Backend");
            db = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad seed.json", e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a fresh instance (seed loaded anew) on the port; 0 picks a free port. */
    public static Backend start(int port) throws IOException {
        Backend b = new Backend(port);
        b.server.start();
        return b;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** The live data (the seed as changed by requests). Tests may read or change it; lock on this Backend. */
    public JSONObject data() { return db; }

    /** Requests served so far, each as "path {params}" (file parts as their size). */
    public List<String> requests() { return new ArrayList<>(log); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Backend b = start(port);
        System.out.println("backend listening on " + b.port());
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = HOST;
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            Map<String, String> p = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(uri.getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) parseMultipart(body, ct, p, files);
            else if (body.length > 0) parseQuery(new String(body, StandardCharsets.UTF_8), p);
            String path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
            Map<String, Integer> sizes = new LinkedHashMap<>();
            files.forEach((k, v) -> sizes.put(k, v.length));
            log.add(path + " " + p + (sizes.isEmpty() ? "" : " files" + sizes));
            synchronized (this) {
                reply = route(path, host, p, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
        }
        ex.close();
    }

    private static void parseQuery(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts into p (name -> value), file parts (with a filename) into files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> p, Map<String, byte[]> files) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) boundary = piece.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r') start += 2; else if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2; else if (end >= 1 && body[end - 1] == '\n') end--;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sep = 4;
            if (headEnd < 0 || headEnd > end) { headEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start); sep = 2; }
            if (headEnd >= 0 && headEnd <= end) {
                String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                String name = attr(headers, "name"), filename = attr(headers, "filename");
                int dataStart = headEnd + sep;
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
                if (name != null) {
                    if (filename != null) { files.put(name, data); p.put(name + ".filename", filename); }
                    else p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        if (m.find()) return m.group(1);
        m = java.util.regex.Pattern.compile("(?i)[;\\s]" + key + "=([^;\\r\\n]*)").matcher(headers);
        return m.find() ? m.group(1).trim() : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Reply text(String s) { return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8)); }

    private static Reply json(JSONArray a) { return new Reply(200, "application/json; charset=utf-8", a.toString().getBytes(StandardCharsets.UTF_8)); }

    private static Reply notFound(String path) { return new Reply(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8)); }

    // ------------------------------------------------------------------------------------------ routes

    private Reply route(String path, String host, Map<String, String> p, Map<String, byte[]> files) throws Exception {
        if (host.startsWith("cdn.") && path.endsWith("/send_id7483463423kki.php")) return upload(p, files);
        if (path.contains("/ChatUserProfile/")) {
            byte[] img = uploads.get(path.substring(path.lastIndexOf('/') + 1));
            return img == null ? notFound(path) : new Reply(200, contentType(path), img);
        }
        if (path.startsWith("/media/")) return Media.serve(path);
        switch (path) {
            case "/God_gate/do_the_order.php": return gate(p);
            // --- start-up and accounts
            case "/music/control_user.php": return controlUser(p);
            case "/music/login.php": return controlUser(p);
            case "/music/registerfa.php": return register(p);
            case "/music/forgot.php": return forgot(p);
            case "/music/up_pass.php": return upPass(p);
            case "/music/DailyVisit.php": cfg().put("Visits", cfg().optInt("Visits") + 1); return text("ok");
            case "/music/update_app2.php":
                return json(new JSONArray().put(new JSONObject().put("CheckVersion", cfg().getString("CheckVersion"))
                        .put("DLURI", cfg().getString("DLURI"))));
            // --- lists
            case "/music/get.php": return get(p);
            case "/music/Tools_slider.php": return pageOf(list("tools"), p, "[]");
            case "/music/VimooAds.php": return ads();
            case "/music/CountAdsClick.php": return bump("ads", p.get("ID"), "Clicks");
            case "/music/getCategory.php": return pageOf(list("categories"), p, "[]");
            case "/music/getListOfCategory.php": return pageOf(list("listCategories"), p, "off");
            case "/music/CategoryView.php": return bump("listCategories", p.get("ID"), "View");
            case "/music/search2.php": return search(p);
            case "/music/getArtist.php": return artists(p);
            case "/music/Follow.php": return follow(p);
            case "/music/getUserPlayLists.php": return userPlayList(p);
            case "/music/getUserArtistFv.php": return userArtists(p);
            case "/music/getTrackShuffle.php": return shuffle(p);
            case "/music/getTV.php": return pageOf(list("tvPosts"), p, "off");
            case "/music/getLiveTv.php": return pageOf(list("liveChannels"), p, "off");
            case "/music/tv_view.php": return bump("tvPosts", p.get("ID"), "View");
            case "/music/news.php": return json(db.getJSONArray("news"));
            case "/music/Price.php": return pageOf(list("plans"), p, "[]");
            // --- the track page (Detail_Music)
            case "/music/like.php": return toggle(p, "Liked", "Likes", "StatusLike");
            case "/music/fav.php": return toggle(p, "Playlist", "Faves", "StatusFav");
            // --- VIP, invites, requests
            case "/music/upgrade_user_ac2.php": return upgrade(p);
            case "/Chat/include/MakeUserVIP.php": return makeVip(p);
            case "/music/invite_code_used.php": return inviteUsed(p);
            case "/music/analyzeCode.php": return analyzeCode(p);
            case "/music/countShare.php": cfg().put("Shares", cfg().optInt("Shares") + 1); return text("ok");
            case "/music/request_music2.php": return requestMusic(p);
            case "/music/Change_request.php": {
                JSONObject u = user(p.get("Username"));
                return text(u == null ? "null" : u.getString("Request"));
            }
            // --- chat
            case "/Chat/include/checkUser.php": return checkUser(p);
            case "/Chat/include/LAGUI.php": return chatLogin(p);
            case "/Chat/include/RegisterUser.php": return chatRegister(p);
            case "/Chat/include/EditProfile.php": return editProfile(p);
            case "/Chat/include/chat_blocker.php": return blocker(p);
            case "/Chat/include/UserCoini.php": return coins(p);
            case "/Chat/include/gauf.php": return info(p);
            case "/Chat/include/getCrash.php": return crash(p);
            case "/Chat/include/getCrashInfo.php": return crashInfo(p);
            case "/Chat/include/InsertMessage.php": return insertMessage(p);
            case "/Chat/include/geMassage.php": return messages(p);
            case "/Chat/include/getFriends.php": return friends(p);
            case "/Chat/include/ReportUsers.php": return report(p);
            default:
                return notFound(path);
        }
    }

    // ------------------------------------------------------------------------------------------ data helpers

    private JSONObject cfg() throws JSONException { return db.getJSONObject("config"); }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray a = db.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    private JSONObject find(String key, String field, String value) throws JSONException {
        if (value == null) return null;
        for (JSONObject o : list(key)) if (value.trim().equalsIgnoreCase(o.optString(field))) return o;
        return null;
    }

    private JSONObject user(String name) throws JSONException { return blank(name) ? null : find("users", "Username", name); }

    private JSONObject chatUser(String name) throws JSONException { return blank(name) ? null : find("chatUsers", "Username", name); }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty() || s.equals("null"); }

    private static String str(Map<String, String> p, String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

    private static boolean has(JSONObject o, String arrayKey, String value) {
        JSONArray a = o.optJSONArray(arrayKey);
        if (a == null) return false;
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(value)) return true;
        return false;
    }

    private static void remove(JSONObject o, String arrayKey, String value) {
        JSONArray a = o.optJSONArray(arrayKey);
        if (a == null) return;
        for (int i = a.length() - 1; i >= 0; i--) if (a.optString(i).equals(value)) a.remove(i);
    }

    /** Adds the value first: a user's lists show the newest first. */
    private static void add(JSONObject o, String arrayKey, String value) throws JSONException {
        JSONArray a = new JSONArray().put(value), old = o.optJSONArray(arrayKey);
        for (int i = 0; old != null && i < old.length(); i++) a.put(old.get(i));
        o.put(arrayKey, a);
    }

    private static JSONObject pick(JSONObject src, String[] fields) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : fields) o.put(f, src.optString(f, ""));
        return o;
    }

    private static String nextId(List<JSONObject> rows) {
        int max = 0;
        for (JSONObject r : rows) max = Math.max(max, r.optInt("ID"));
        return String.valueOf(max + 1);
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static int pageNo(Map<String, String> p) {
        try { return Math.max(0, Integer.parseInt(str(p, "Page"))); } catch (NumberFormatException e) { return 0; }
    }

    /** One page (PageSize rows, page p.Page) of the rows, or the empty word when that page has none. */
    private Reply pageOf(List<JSONObject> rows, Map<String, String> p, String empty) throws JSONException {
        int size = cfg().optInt("PageSize", 10), from = pageNo(p) * size;
        if (from >= rows.size()) return text(empty);
        JSONArray a = new JSONArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) a.put(rows.get(i));
        return json(a);
    }

    /** Empty word of the lists whose callers know "off": "off" past the first page, "[]" on it. */
    private static String more(Map<String, String> p) { return pageNo(p) > 0 ? "off" : "[]"; }

    private Reply bump(String key, String id, String field) throws JSONException {
        JSONObject row = find(key, "ID", id);
        if (row == null) return text("no");
        Object old = row.opt(field);
        int n = (old == null ? 0 : Integer.parseInt(String.valueOf(old).trim().isEmpty() ? "0" : String.valueOf(old).trim())) + 1;
        if (old instanceof Number) row.put(field, n); else row.put(field, String.valueOf(n));
        return text("ok");
    }

    private static void addTo(JSONObject row, String field, int delta) throws JSONException {
        row.put(field, String.valueOf(Math.max(0, row.optInt(field) + delta)));
    }

    private JSONObject trackOut(JSONObject t, JSONObject u) throws JSONException {
        JSONObject o = pick(t, TRACK_FIELDS);
        String id = t.optString("ID");
        o.put("Liked", u != null && has(u, "Liked", id) ? "yes" : "no");
        o.put("Faved", u != null && has(u, "Playlist", id) ? "yes" : "no");
        return o;
    }

    private List<JSONObject> tracksOut(List<JSONObject> rows, JSONObject u) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : rows) out.add(trackOut(t, u));
        return out;
    }

    private JSONObject artistOut(JSONObject a, JSONObject u) throws JSONException {
        JSONObject o = pick(a, ARTIST_FIELDS);
        o.put("Following", u != null && has(u, "Follows", a.optString("ID")) ? "yes" : "no");
        return o;
    }

    private List<JSONObject> artistsOut(List<JSONObject> rows, JSONObject u) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : rows) out.add(artistOut(a, u));
        return out;
    }

    private static Comparator<JSONObject> desc(String field) {
        return (a, b) -> {
            String x = a.optString(field), y = b.optString(field);
            try { return Long.compare(Long.parseLong(y), Long.parseLong(x)); }
            catch (NumberFormatException e) { return y.compareTo(x); }
        };
    }

    private static boolean contains(String hay, String needle) { return hay.toLowerCase().contains(needle.toLowerCase()); }

    // ------------------------------------------------------------------------------------------ start-up, accounts

    private Reply gate(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        JSONObject c = cfg();
        JSONObject o = new JSONObject();
        for (String k : new String[]{"GUri", "GIP", "GGate", "Active", "Code", "Update", "DLURI", "CDN"}) o.put(k, c.optString(k));
        return json(new JSONArray().put(o));
    }

    private JSONObject accountOut(JSONObject u) throws JSONException {
        return pick(u, new String[]{"ID", "Username", "Password", "VIP", "Ads", "InviteCode", "Request"});
    }

    private Reply controlUser(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        if (u == null || !u.getString("Password").equals(p.get("Password"))) return text("null");
        return json(new JSONArray().put(accountOut(u)));
    }

    private Reply register(Map<String, String> p) throws JSONException {
        String name = str(p, "Username"), pass = str(p, "Password");
        if (name.isEmpty() || pass.isEmpty() || name.equals("null")) return text("no");
        if (user(name) != null) return text("old");
        String code = str(p, "InviteCode");
        if (code.isEmpty() || find("users", "InviteCode", code) != null) code = "INV" + (1000 + random.nextInt(9000));
        JSONObject u = new JSONObject().put("ID", nextId(list("users"))).put("Username", name).put("Password", pass)
                .put("VIP", "0").put("Ads", "1").put("InviteCode", code)
                .put("Request", String.valueOf(cfg().optInt("NewUserRequests", 5))).put("Forgot", str(p, "Forgot"))
                .put("Credit", "0").put("UsedCode", "").put("Playlist", new JSONArray()).put("Follows", new JSONArray())
                .put("Liked", new JSONArray());
        db.getJSONArray("users").put(u);
        return text("ok");
    }

    private Reply forgot(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        if (u == null) return text("null");
        if (!u.optString("Forgot").equalsIgnoreCase(str(p, "Forgot")) || str(p, "Forgot").isEmpty()) return text("no");
        resetAllowed.add(u.getString("Username"));
        return text("ok");
    }

    /** Sets the new password only after forgot.php accepted the recovery answer for that user. */
    private Reply upPass(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        if (u == null) return text("null");
        String pass = str(p, "NewPass");
        if (pass.isEmpty() || !resetAllowed.remove(u.getString("Username"))) return text("no");
        u.put("Password", pass);
        return text("ok");
    }

    // ------------------------------------------------------------------------------------------ music lists

    private Reply get(Map<String, String> p) throws JSONException {
        String cate = str(p, "Cate"), txt = str(p, "Text");
        JSONObject u = user(p.get("Username"));
        List<JSONObject> tracks = list("tracks"), rows;
        switch (cate) {
            case "album_select": rows = list("albums"); break;
            case "collocations_select": rows = list("collocations"); break;
            case "mvideo_select": rows = list("mvideos"); break;
            case "slider_select": rows = list("sliders"); break;
            case "track_select": rows = new ArrayList<>(tracks); rows.sort(desc("Date")); break;
            case "trend_select": case "trend_select2": {
                rows = new ArrayList<>(tracks);
                rows.sort(desc(cate.equals("trend_select") ? "View" : "Likes"));
                rows = rows.subList(0, Math.min(rows.size(), cfg().optInt("TrendSize", 10)));
                break;
            }
            case "new_artist_select_zero": case "new_artist_select_one":
            case "Popular_artist_select_zero": case "Popular_artist_select_one": {
                boolean exact = cate.endsWith("_zero");
                rows = new ArrayList<>();
                for (JSONObject t : tracks) {
                    String a = t.optString("Artist");
                    if (!txt.isEmpty() && (exact ? a.equalsIgnoreCase(txt) : contains(a, txt))) rows.add(t);
                }
                rows.sort(desc(cate.startsWith("new") ? "Date" : "View"));
                break;
            }
            default: {
                rows = new ArrayList<>();
                for (JSONObject t : tracks) if (!cate.isEmpty() && t.optString("Category").equalsIgnoreCase(cate)) rows.add(t);
                rows.sort(desc("Date"));
            }
        }
        return pageOf(tracksOut(rows, u), p, more(p));
    }

    private Reply search(Map<String, String> p) throws JSONException {
        String q = str(p, "Text");
        List<JSONObject> rows = new ArrayList<>();
        if (!q.isEmpty()) for (JSONObject t : list("tracks"))
            if (contains(t.optString("Name"), q) || contains(t.optString("Artist"), q) || contains(t.optString("NamesAlbum"), q)) rows.add(t);
        return pageOf(tracksOut(rows, user(p.get("Username"))), p, "off");
    }

    private Reply artists(Map<String, String> p) throws JSONException {
        String cate = str(p, "Cate"), q = str(p, "Text");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : list("artists")) {
            boolean ok;
            switch (cate) {
                case "get_dj": ok = "1".equals(a.optString("DJ")); break;
                case "get_slider": ok = "1".equals(a.optString("Slider")); break;
                case "search_artist": ok = !q.isEmpty() && contains(a.optString("ArtistUser"), q); break;
                default: ok = true;
            }
            if (ok) rows.add(a);
        }
        return pageOf(artistsOut(rows, user(p.get("Username"))), p, "off");
    }

    private Reply follow(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username")), a = find("artists", "ID", p.get("ArtistPageId"));
        if (u == null || a == null) return text("no");
        String id = a.getString("ID");
        boolean following = has(u, "Follows", id);
        if ("l".equals(str(p, "StatusFollow"))) {
            if (following) return text("no");
            add(u, "Follows", id);
            addTo(a, "Follow", 1);
        } else {
            if (!following) return text("no");
            remove(u, "Follows", id);
            addTo(a, "Follow", -1);
        }
        return text("ok");
    }

    private int listLimit(JSONObject u, String cate) throws JSONException {
        boolean vip = "1".equals(u.optString("VIP")) && cate.endsWith("_vip");
        return vip ? Integer.MAX_VALUE : cfg().optInt("ShortListSize", 7);
    }

    /** The user's saved tracks: all for play_list_vip (VIP users), the first ShortListSize for play_list_7. */
    private Reply userPlayList(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        if (u == null) return text("off");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = u.optJSONArray("Playlist");
        int limit = listLimit(u, str(p, "Cate"));
        for (int i = 0; ids != null && i < ids.length() && rows.size() < limit; i++) {
            JSONObject t = find("tracks", "ID", ids.getString(i));
            if (t != null) rows.add(t);
        }
        return pageOf(tracksOut(rows, u), p, "off");
    }

    /** The artists the user follows: all for artist_list_vip (VIP users), the first ShortListSize for artist_list_7. */
    private Reply userArtists(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        if (u == null) return text("off");
        List<JSONObject> rows = new ArrayList<>();
        JSONArray ids = u.optJSONArray("Follows");
        int limit = listLimit(u, str(p, "Cate"));
        for (int i = 0; ids != null && i < ids.length() && rows.size() < limit; i++) {
            JSONObject a = find("artists", "ID", ids.getString(i));
            if (a != null) rows.add(a);
        }
        return pageOf(artistsOut(rows, u), p, "off");
    }

    private Reply shuffle(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username"));
        List<JSONObject> rows = new ArrayList<>();
        if ("user_shuffle".equals(str(p, "Cate"))) {
            JSONArray ids = u == null ? null : u.optJSONArray("Playlist");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject t = find("tracks", "ID", ids.getString(i));
                if (t != null) rows.add(t);
            }
        } else {
            for (JSONObject t : list("tracks")) if (!"1".equals(t.optString("Best"))) rows.add(t);
        }
        Collections.shuffle(rows, random);
        JSONArray a = new JSONArray();
        for (int i = 0; i < Math.min(rows.size(), cfg().optInt("ShuffleSize", 10)); i++) a.put(trackOut(rows.get(i), u));
        return a.length() == 0 ? text("[]") : json(a);
    }

    private Reply ads() throws JSONException {
        List<JSONObject> rows = list("ads");
        if (rows.isEmpty()) return json(new JSONArray());
        JSONArray a = new JSONArray();
        int first = adTurn++ % rows.size();
        for (int i = 0; i < rows.size(); i++) a.put(rows.get((first + i) % rows.size()));
        return json(a);
    }

    /** Like/unlike (Liked, Likes) or save/unsave (Playlist, Faves) a track: Username, ID, Status* = l | d. */
    private Reply toggle(Map<String, String> p, String userList, String count, String statusKey) throws JSONException {
        JSONObject u = user(p.get("Username")), t = find("tracks", "ID", p.get("ID"));
        if (u == null || t == null) return text("no");
        boolean on = has(u, userList, t.getString("ID"));
        if ("l".equals(str(p, statusKey))) {
            if (on) return text("old");
            add(u, userList, t.getString("ID"));
            addTo(t, count, 1);
        } else {
            if (!on) return text("no");
            remove(u, userList, t.getString("ID"));
            addTo(t, count, -1);
        }
        return text("ok");
    }

    // ------------------------------------------------------------------------------------------ VIP, invites, requests

    private Reply upgrade(Map<String, String> p) throws JSONException {
        if (blank(p.get("Username"))) return text("nup");
        JSONObject u = user(p.get("Username"));
        if (u == null) return text("wrong");
        u.put("VIP", "1").put("Ads", "0");
        JSONObject c = chatUser(u.getString("Username"));
        if (c != null) c.put("VIP", "1");
        return text("up");
    }

    private Reply makeVip(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("Username")), c = chatUser(p.get("Username"));
        if (u == null && c == null) return text("no");
        if (u != null) u.put("VIP", "1").put("Ads", "0");
        if (c != null) c.put("VIP", "1");
        return text("up");
    }

    /** A user enters a friend's code: "no" unknown/own code, "old" when this user already used a code. */
    private Reply inviteUsed(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("UsernameIn")), owner = find("users", "InviteCode", str(p, "InviteCodeUsedR"));
        if (u == null || owner == null || owner == u) return text("no");
        if (!u.optString("UsedCode").isEmpty()) return text("old");
        int credit = cfg().optInt("InviteCredit", 4500);
        u.put("UsedCode", owner.getString("InviteCode"));
        addTo(u, "Credit", credit);
        addTo(owner, "Credit", credit);
        add(owner, "InvitedBy", u.getString("Username"));
        return text("ok");
    }

    /** "old" for a code that has been used (the app then credits 4500), "ok" for an unused one, "no" unknown. */
    private Reply analyzeCode(Map<String, String> p) throws JSONException {
        JSONObject owner = find("users", "InviteCode", str(p, "InviteCode"));
        if (owner == null) return text("no");
        JSONArray used = owner.optJSONArray("InvitedBy");
        return text(used != null && used.length() > 0 ? "old" : "ok");
    }

    /** Stores a song request and lowers the user's quota; "old" when the quota is spent. */
    private Reply requestMusic(Map<String, String> p) throws JSONException {
        JSONObject u = user(p.get("User"));
        if (u == null || str(p, "Text").isEmpty()) return text("no");
        int left = u.optInt("Request");
        if (left <= 0) return text("old");
        u.put("Request", String.valueOf(left - 1));
        db.getJSONArray("songRequests").put(new JSONObject().put("User", u.getString("Username"))
                .put("Text", str(p, "Text")).put("Time", now()));
        return text("ok");
    }

    // ------------------------------------------------------------------------------------------ chat

    private Reply checkUser(Map<String, String> p) throws JSONException {
        if (blank(p.get("Username"))) return text("null");
        return text(chatUser(p.get("Username")) != null ? "old" : "new");
    }

    /** Chat login with the app's name and password (the app account's current password, or the chat one). */
    private Reply chatLogin(Map<String, String> p) throws JSONException {
        JSONObject c = chatUser(p.get("Username")), u = user(p.get("Username"));
        String pass = str(p, "Password");
        if (c == null || blank(p.get("Token")) || pass.isEmpty()) return text("null");
        if (!pass.equals(c.optString("Password")) && !(u != null && pass.equals(u.optString("Password")))) return text("null");
        return json(new JSONArray().put(pick(c, CHAT_LOGIN_FIELDS)));
    }

    private Reply chatRegister(Map<String, String> p) throws JSONException {
        String name = str(p, "Username");
        if (name.isEmpty() || name.equals("null")) return text("no");
        if (chatUser(name) != null) return text("old");
        JSONObject u = user(name);
        if (u == null || !u.getString("Password").equals(str(p, "Password"))) return text("no");
        JSONObject c = new JSONObject().put("ID", nextId(list("chatUsers"))).put("Username", u.getString("Username"))
                .put("Password", str(p, "Password")).put("Coin", String.valueOf(cfg().optInt("NewChatUserCoins", 24)))
                .put("Bl", "0").put("VIP", u.optString("VIP", "0")).put("DI", str(p, "DI"));
        for (String k : new String[]{"Age", "City", "Image", "Bio", "Rel", "Gender"}) c.put(k, str(p, k));
        db.getJSONArray("chatUsers").put(c);
        return text("ok");
    }

    private Reply editProfile(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        JSONObject c = chatUser(p.get("Username"));
        if (c == null) return text("no");
        for (String k : new String[]{"Age", "City", "Image", "Bio", "Rel", "Gender"}) if (p.containsKey(k)) c.put(k, str(p, k));
        return text("ok");
    }

    private Reply blocker(Map<String, String> p) throws JSONException {
        String di = str(p, "User_DI");
        for (JSONObject c : list("chatUsers")) if (!di.isEmpty() && di.equals(c.optString("DI")) && "1".equals(c.optString("Bl"))) return text("blocked");
        return text("ok");
    }

    /** getCoin: a chat start costs ChatStartCost ("nothing" when short); ChargeWallet: adds ChargeCoins. */
    private Reply coins(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        JSONObject c = chatUser(p.get("Username"));
        if (c == null) return text("no");
        int coin = c.optInt("Coin");
        switch (str(p, "what_is_mission")) {
            case "getCoin": {
                int cost = cfg().optInt("ChatStartCost", 12);
                if (coin < cost) return text("nothing");
                c.put("Coin", String.valueOf(coin - cost));
                return text("ok");
            }
            case "ChargeWallet":
                c.put("Coin", String.valueOf(coin + cfg().optInt("ChargeCoins", 100)));
                return text("ok");
            default:
                return text("no");
        }
    }

    private Reply info(Map<String, String> p) throws JSONException {
        JSONObject c = chatUser(p.get("Username"));
        if (c == null) return text("");
        return text("Coins: " + c.optString("Coin") + "  Friends: " + partners(c.getString("Username")).size());
    }

    /** One profile of the city and gender, a different one on each call (round robin); blocked users are left out. */
    private Reply crash(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : list("chatUsers"))
            if (c.optString("City").equalsIgnoreCase(str(p, "City")) && c.optString("Gender").equalsIgnoreCase(str(p, "Gender"))
                    && !"1".equals(c.optString("Bl"))) rows.add(c);
        if (rows.isEmpty()) return text("null");
        return json(new JSONArray().put(pick(rows.get(crashTurn++ % rows.size()), PROFILE_FIELDS)));
    }

    private Reply crashInfo(Map<String, String> p) throws JSONException {
        JSONObject c = chatUser(p.get("Username"));
        return c == null ? text("null") : json(new JSONArray().put(pick(c, PROFILE_FIELDS)));
    }

    private Reply insertMessage(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        JSONObject from = chatUser(p.get("FROMU")), to = chatUser(p.get("TOU"));
        if (from == null || to == null || str(p, "Message").isEmpty() || "1".equals(from.optString("Bl"))) return text("fail");
        db.getJSONArray("messages").put(new JSONObject().put("ID", nextId(list("messages")))
                .put("FROMU", from.getString("Username")).put("TOU", to.getString("Username"))
                .put("Message", p.get("Message")).put("Time", now()));
        return text("sent");
    }

    /** The messages between FROMU and TOU (both directions), newest first: the chat lays them out from the bottom. */
    private Reply messages(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        String a = str(p, "FROMU"), b = str(p, "TOU");
        JSONArray out = new JSONArray();
        List<JSONObject> all = list("messages");
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject m = all.get(i);
            String f = m.optString("FROMU"), t = m.optString("TOU");
            if ((f.equalsIgnoreCase(a) && t.equalsIgnoreCase(b)) || (f.equalsIgnoreCase(b) && t.equalsIgnoreCase(a))) out.put(m);
        }
        return out.length() == 0 ? text("[]") : json(out);
    }

    /** Usernames this user has exchanged messages with, most recent conversation first. */
    private List<String> partners(String name) throws JSONException {
        List<JSONObject> msgs = list("messages");
        LinkedHashSet<String> seen = new LinkedHashSet<>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            JSONObject m = msgs.get(i);
            if (m.optString("FROMU").equalsIgnoreCase(name)) seen.add(m.optString("TOU"));
            else if (m.optString("TOU").equalsIgnoreCase(name)) seen.add(m.optString("FROMU"));
        }
        return new ArrayList<>(seen);
    }

    private Reply friends(Map<String, String> p) throws JSONException {
        if (blank(p.get("Token"))) return text("null");
        if (chatUser(p.get("Username")) == null) return text("off");
        JSONArray out = new JSONArray();
        for (String n : partners(str(p, "Username"))) {
            JSONObject c = chatUser(n);
            if (c != null) out.put(new JSONObject().put("ID", c.optString("ID")).put("Username", c.optString("Username"))
                    .put("Image", c.optString("Image")));
        }
        return out.length() == 0 ? text("off") : json(out);
    }

    /** "ok" the first time User reports ReportedUser, "old" after that, "no" for an unknown or own name. */
    private Reply report(Map<String, String> p) throws JSONException {
        JSONObject by = chatUser(p.get("User")), who = chatUser(p.get("ReportedUser"));
        if (by == null || who == null || by == who) return text("no");
        for (JSONObject r : list("reports"))
            if (r.optString("User").equals(by.getString("Username")) && r.optString("ReportedUser").equals(who.getString("Username"))) return text("old");
        db.getJSONArray("reports").put(new JSONObject().put("User", by.getString("Username"))
                .put("ReportedUser", who.getString("Username")).put("Time", now()));
        return text("ok");
    }

    /** The photo upload on cdn.<server>: stores uploaded_file under Rname, served at /ChatUserProfile/Rname. */
    private Reply upload(Map<String, String> p, Map<String, byte[]> files) {
        if (blank(p.get("Token"))) return text("null");
        byte[] data = files.get("uploaded_file");
        String name = str(p, "Rname");
        if (data == null || data.length == 0 || name.isEmpty() || name.contains("/") || name.contains("..")) return text("fail");
        uploads.put(name, data);
        return text("success");
    }

    /** Bytes stored by the upload under that name, or null. */
    public synchronized byte[] uploaded(String name) { return uploads.get(name); }

    static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".html")) return "text/html; charset=utf-8";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** Placeholder media: images drawn in code, a few bytes for audio/video, a tiny page for live channels. */
    static final class Media {
        static Reply serve(String path) throws IOException {
            String name = path.substring(path.lastIndexOf('/') + 1), type = contentType(path);
            if (type.startsWith("image/")) return new Reply(200, type, image(name, type.equals("image/jpeg") ? "jpg" : "png"));
            if (type.startsWith("text/html")) return new Reply(200, type,
                    ("<html><body><h1>" + name + "</h1><p>Live channel placeholder</p></body></html>").getBytes(StandardCharsets.UTF_8));
            byte[] b = new byte[256];
            new Random(name.hashCode()).nextBytes(b);
            if (type.equals("audio/mpeg")) { b[0] = 'I'; b[1] = 'D'; b[2] = '3'; b[3] = 3; }
            return new Reply(200, type, b);
        }

        /** A small solid-colour picture; the colour comes from the name, so each cover differs. */
        static byte[] image(String name, String format) throws IOException {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, format, out);
            return out.toByteArray();
        }
    }
}
