/*
 * Stand-in for the app's server, the YouTube Data API v3 and the SoundCloud API, which cannot be
 * reached here: a local HTTP server on 127.0.0.1 (port from -Dstub.port, default 18089) that
 * answers from sample-data.json and makes its images, PDFs and audio at request time.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final int DEFAULT_PORT = 18089;

    // Error reports received (api/errorreport) and request paths seen, since the last start()
    private static final List<Map<String, String>> errorReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final ExecutorService executor;
    private final JsonObject data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    // YouTube keys handed out by api/youtubekey; the sample data's initial key is not among them,
    // so the first video request gets a 403 and the app's key refresh runs once
    private final Set<String> issuedKeys = ConcurrentHashMap.newKeySet();
    private volatile String youtubeKey;

    private StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.youtubeKey = data.get("youtubeKey").getAsString();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port; clears the recorded error reports and requests. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port, loadData());
            errorReports.clear();
            requests.clear();
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts on the port of the system property stub.port (default 18089). */
    public static StubServer start() {
        return start(Integer.getInteger("stub.port", DEFAULT_PORT));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static int errorReportCount() {
        return errorReports.size();
    }

    /** Copies of the reports: username, packageName, message, referenceId. */
    public static List<Map<String, String>> errorReports() {
        synchronized (errorReports) {
            return new ArrayList<>(errorReports);
        }
    }

    public static void clearErrorReports() {
        errorReports.clear();
    }

    /** Paths (without the leading '/') of the requests received, in order. */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The YouTube key the home data hands out now (the last one issued, else the initial one). */
    public String youtubeKey() {
        return youtubeKey;
    }

    public static void main(String[] args) {
        final StubServer stub = args.length > 0 ? start(Integer.parseInt(args[0])) : start();
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Stub server on http://127.0.0.1:" + stub.port() + "/");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            stub.stop();
        }
    }

    // ------------------------------------------------------------------ data file

    // -Dstub.data, else stubs/server/sample-data.json from the working directory or a parent of
    // it, else sample-data.json on the class path
    private static JsonObject loadData() throws IOException {
        String name = System.getProperty("stub.data");
        File file = name != null ? new File(name) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/sample-data.json");
            if (candidate.isFile())
                file = candidate;
        }
        InputStream in = file != null ? new java.io.FileInputStream(file) : StubServer.class.getResourceAsStream("/sample-data.json");
        if (in == null)
            throw new IOException("sample-data.json not found (set -Dstub.data)");
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private Reply json(int status, JsonElement element, String base) {
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(out(element, base)).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            requests.add(path);
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String method = exchange.getRequestMethod();
            if (!path.startsWith("api/"))
                reply = get(path, params, base);
            else if (method.equals("POST"))
                reply = api(path.substring(4), new String(body, StandardCharsets.UTF_8), base);
            else
                reply = text(405, "POST only");
        } catch (Exception e) {
            reply = text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (!head)
                os.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static int toInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    // ------------------------------------------------------------------ the app's API

    private Reply api(String endpoint, String body, String base) throws Exception {
        boolean jsonBody = endpoint.equals("audios") || endpoint.equals("pdfs") || endpoint.equals("imagecategories");
        Map<String, String> f = new HashMap<>();
        if (jsonBody) {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : request.entrySet())
                if (e.getValue().isJsonPrimitive())
                    f.put(e.getKey(), e.getValue().getAsString());
        } else {
            f = form(body);
        }
        JsonObject credentials = data.getAsJsonObject("credentials");
        if (!credentials.get("username").getAsString().equals(f.get("username"))
                || !credentials.get("password").getAsString().equals(f.get("password")))
            return text(401, "wrong app_uname/app_pass");

        switch (endpoint) {
            case "home":
                return json(200, home(toInt(f.get("page"), 1), String.valueOf(f.get("packageName"))), base);
            case "audios":
            case "pdfs":
            case "imagecategories":
                return json(200, listFor(endpoint, f.get("categoryId")), base);
            case "morepanels":
                return json(200, morePanels(toInt(f.get("panelId"), -1)), base);
            case "search":
                return json(200, search(f.get("keyword")), base);
            case "relatednews":
                return json(200, relatedNews(toInt(f.get("newsId"), -1)), base);
            case "youtubekey":
                String key = "local-youtube-key-" + (issuedKeys.size() + 2);
                issuedKeys.add(key);
                youtubeKey = key;
                return text(200, key);
            case "errorreport":
                Map<String, String> report = new LinkedHashMap<>();
                for (String name : new String[]{"username", "packageName", "message", "referenceId"})
                    report.put(name, f.get(name));
                errorReports.add(report);
                return text(200, "ok");
            default:
                return text(404, "no endpoint api/" + endpoint);
        }
    }

    // One page of panels; the first page also carries the banners and the settings
    private JsonObject home(int page, String packageName) {
        JsonArray all = data.getAsJsonArray("panels");
        int size = data.get("pageSize").getAsInt();
        int totalPages = (all.size() + size - 1) / size;
        JsonArray panels = new JsonArray();
        for (int i = (page - 1) * size; page >= 1 && i < Math.min(all.size(), page * size); i++)
            panels.add(panelItem(all.get(i).getAsJsonObject()));
        JsonObject home = new JsonObject();
        home.add("panels", panels);
        home.addProperty("totalPages", totalPages);
        home.addProperty("requestId", "rid-" + Integer.toHexString(packageName.hashCode()));
        home.addProperty("requestToken", "tok-" + Integer.toHexString((packageName + "token").hashCode()));
        if (page == 1) {
            home.add("banners", data.get("banners"));
            for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("settings").entrySet())
                home.add(e.getKey(), e.getValue());
            home.addProperty("youtubeApiKey", youtubeKey);
        }
        return home;
    }

    // A PanelItem with its category references replaced by the categories
    private JsonObject panelItem(JsonObject source) {
        JsonObject item = source.deepCopy();
        JsonObject panel = item.getAsJsonObject("panel");
        if (panel.has("category"))
            panel.add("category", category(panel.get("category").getAsInt()));
        if (panel.has("categories"))
            for (JsonElement entry : panel.getAsJsonArray("categories")) {
                JsonObject e = entry.getAsJsonObject();
                if (e.has("category"))
                    e.add("category", category(e.get("category").getAsInt()));
            }
        return item;
    }

    // The object of the array whose field has the value (compared as text), or null
    private static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement element : array)
            if (element.getAsJsonObject().get(field).getAsString().equals(String.valueOf(value)))
                return element.getAsJsonObject();
        return null;
    }

    // A category with its content: news, the video of the day, songs, the first wallpaper folder
    private JsonObject category(int id) {
        JsonObject source = find(data.getAsJsonArray("categories"), "id", id);
        if (source == null)
            throw new IllegalStateException("sample data: no category " + id);
        JsonObject category = source.deepCopy();
        if (!category.has("thumbnail") && category.has("image"))
            category.add("thumbnail", category.get("image"));
        JsonArray news = new JsonArray();
        for (JsonElement n : data.getAsJsonArray("news"))
            if (n.getAsJsonObject().get("_category").getAsInt() == id)
                news.add(n);
        if (news.size() > 0)
            category.add("news", news);
        if (category.has("_video")) {
            JsonObject video = video(category.get("_video").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("videoId", video.get("id").getAsString());
            item.addProperty("title", video.get("title").getAsString());
            item.addProperty("description", video.get("description").getAsString());
            item.addProperty("thumbnail", video.get("id").getAsString() + ".png");
            category.add("video", item);
        }
        JsonArray songs = listFor("audios", String.valueOf(id));
        if (songs.size() > 0)
            category.add("items", songs);
        JsonArray folders = listFor("imagecategories", String.valueOf(id));
        if (folders.size() > 0) {
            JsonObject folder = folders.get(0).getAsJsonObject();
            JsonObject section = new JsonObject();
            section.add("sourceName", folder.get("title"));
            section.add("allImages", folder.get("wallpapers"));
            section.add("imageGroups", folder.get("imageItems"));
            JsonArray items = new JsonArray();
            items.add(section);
            category.add("items", items);
        }
        return category;
    }

    // The audio, PDF or image-folder list of a category id (empty for an unknown id)
    private JsonArray listFor(String endpoint, String categoryId) {
        String key = endpoint.equals("imagecategories") ? "imageCategories" : endpoint;
        JsonElement list = data.getAsJsonObject(key).get(String.valueOf(toInt(categoryId, -1)));
        JsonArray result = list == null ? new JsonArray() : list.getAsJsonArray().deepCopy();
        if (key.equals("imageCategories"))
            for (JsonElement folder : result) {
                // rows of five wallpapers, as the listing shows them
                JsonArray rows = new JsonArray();
                JsonArray row = null;
                for (JsonElement name : folder.getAsJsonObject().getAsJsonArray("wallpapers")) {
                    if (row == null || row.size() == 5) {
                        JsonObject group = new JsonObject();
                        group.add("images", row = new JsonArray());
                        rows.add(group);
                    }
                    row.add(name);
                }
                folder.getAsJsonObject().add("imageItems", rows);
            }
        return result;
    }

    // Categories of the panel, plus the other category panels as tiles
    private JsonObject morePanels(int panelId) {
        JsonObject response = new JsonObject();
        JsonArray categories = new JsonArray();
        JsonArray homeItems = new JsonArray();
        boolean found = false;
        for (JsonElement element : data.getAsJsonArray("panels")) {
            JsonObject panel = element.getAsJsonObject().getAsJsonObject("panel");
            if (panel.get("id").getAsInt() == panelId) {
                found = true;
                if (panel.has("categories"))
                    for (JsonElement entry : panel.getAsJsonArray("categories"))
                        if (entry.getAsJsonObject().has("category")) {
                            JsonObject c = category(entry.getAsJsonObject().get("category").getAsInt());
                            if (!isAd(c))
                                categories.add(c);
                        }
            }
        }
        if (found)
            for (JsonElement element : data.getAsJsonArray("panels")) {
                JsonObject panel = element.getAsJsonObject().getAsJsonObject("panel");
                if (panel.get("id").getAsInt() != panelId && panel.has("categories"))
                    homeItems.add(panelTile(panel));
            }
        response.add("categories", categories);
        response.add("homeItems", homeItems);
        return response;
    }

    private JsonObject panelTile(JsonObject panel) {
        JsonObject tile = new JsonObject();
        int id = panel.get("id").getAsInt();
        tile.addProperty("id", id);
        tile.add("name", panel.get("title"));
        tile.add("description", panel.get("subtitle"));
        tile.addProperty("image", "panel-" + id + ".png");
        tile.addProperty("thumbnail", "panel-" + id + ".png");
        tile.addProperty("link", "");
        tile.addProperty("status", 1);
        tile.addProperty("priority", 100 + id);
        tile.addProperty("slug", "panel-" + id);
        return tile;
    }

    // Ad rows (CategoryType ADMOB 10, FACEBOOK 11) belong to the home grid only
    private static boolean isAd(JsonObject category) {
        int type = category.get("type").getAsInt();
        return type == 10 || type == 11;
    }

    private static boolean matches(String keyword, String... texts) {
        String all = String.join(" ", texts).toLowerCase(Locale.ROOT);
        for (String term : keyword.toLowerCase(Locale.ROOT).split("[\\s,+]+"))
            if (!term.isEmpty() && !all.contains(term))
                return false;
        return !keyword.trim().isEmpty();
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    // Categories and category panels whose texts hold every word of the keyword
    private JsonObject search(String keyword) {
        JsonObject response = new JsonObject();
        JsonArray categories = new JsonArray();
        JsonArray homeItems = new JsonArray();
        if (keyword != null) {
            for (JsonElement element : data.getAsJsonArray("categories")) {
                JsonObject c = element.getAsJsonObject();
                if (!isAd(c) && matches(keyword, str(c, "name"), str(c, "description")))
                    categories.add(category(c.get("id").getAsInt()));
            }
            for (JsonElement element : data.getAsJsonArray("panels")) {
                JsonObject panel = element.getAsJsonObject().getAsJsonObject("panel");
                if (panel.has("categories") && matches(keyword, str(panel, "title"), str(panel, "subtitle")))
                    homeItems.add(panelTile(panel));
            }
        }
        response.add("categories", categories);
        response.add("homeItems", homeItems);
        return response;
    }

    // Up to four other news items, those of the same category first, and the promotions
    private JsonObject relatedNews(int newsId) {
        JsonArray all = data.getAsJsonArray("news");
        JsonObject item = find(all, "id", newsId);
        JsonArray related = new JsonArray();
        if (item != null) {
            int category = item.get("_category").getAsInt();
            for (boolean sameCategory : new boolean[]{true, false})
                for (JsonElement n : all) {
                    JsonObject o = n.getAsJsonObject();
                    if (o.get("id").getAsInt() != newsId && (o.get("_category").getAsInt() == category) == sameCategory
                            && related.size() < 4)
                        related.add(o);
                }
        }
        JsonObject response = new JsonObject();
        response.add("news", related);
        response.add("promotions", data.get("promotions"));
        return response;
    }

    // ------------------------------------------------------------------ GET: YouTube, SoundCloud, files

    private Reply get(String path, Map<String, String> q, String base) throws Exception {
        if (path.isEmpty())
            return text(200, "stub server");
        // a playlist id starting "unanswered" is answered only after 10 s, later than a client waits
        if (path.startsWith("youtube/v3/") && String.valueOf(q.get("playlistId")).startsWith("unanswered"))
            Thread.sleep(10000);
        if (path.startsWith("youtube/v3/"))
            return youtube(path.substring(11), q, base);
        if (path.startsWith("youtube/embed/")) {
            JsonObject video = video(path.substring(14));
            return video == null ? text(404, "no video") : html(str(video, "title"), "<p>" + str(video, "description") + "</p>");
        }
        if (path.startsWith("soundcloud/"))
            return soundCloud(path.substring(11), q, base);
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (path.startsWith("images/") && !name.isEmpty())
            return new Reply(200, "image/png", Media.png(name));
        if (path.startsWith("files/") && ext.equals("pdf"))
            return new Reply(200, "application/pdf", Media.pdf(name));
        if (path.startsWith("files/") && (ext.equals("wav") || ext.equals("mp3")))
            return new Reply(200, "audio/wav", Media.wav(name));
        if (path.startsWith("pages/") && !name.isEmpty())
            return html(name.replaceFirst("\\.html?$", ""), "<p>" + q + "</p>");
        return text(404, "not found: " + path);
    }

    private JsonObject video(String id) {
        return find(data.getAsJsonObject("youtube").getAsJsonArray("videos"), "id", id);
    }

    // The error body of the YouTube Data API: {"error": {"code", "message", "errors": [{"reason", ...}]}}
    private static JsonObject youtubeError(int code, String reason, String message) {
        return new JsonParser().parse(String.format("{\"error\": {\"code\": %d, \"message\": \"%s\", \"errors\": "
                + "[{\"message\": \"%2$s\", \"domain\": \"youtube\", \"reason\": \"%s\"}]}}", code, message, reason)).getAsJsonObject();
    }

    private Reply youtube(String resource, Map<String, String> q, String base) {
        if (!issuedKeys.contains(q.get("key")))
            return json(403, youtubeError(403, "keyInvalid", "API key not valid. Please pass a valid API key."), base);
        int max = Math.max(0, Math.min(50, toInt(q.get("maxResults"), 5)));
        String token = q.get("pageToken");
        int offset = token == null || token.isEmpty() ? 0 : token.matches("p\\d+") ? Integer.parseInt(token.substring(1)) : -1;
        if (offset < 0)
            return json(400, youtubeError(400, "invalidPageToken", "The page token is not valid."), base);

        // (video, position) pairs of the whole result; pages are cut from it
        List<JsonObject> videos = new ArrayList<>();
        JsonArray all = data.getAsJsonObject("youtube").getAsJsonArray("videos");
        String kind;
        switch (resource) {
            case "playlistItems":
                JsonObject playlist = find(data.getAsJsonObject("youtube").getAsJsonArray("playlists"), "id", String.valueOf(q.get("playlistId")));
                if (playlist == null)
                    return json(404, youtubeError(404, "playlistNotFound", "The playlist cannot be found."), base);
                JsonArray ids = playlist.getAsJsonArray("videos");
                // a playlist of _length entries cycles through its videos, numbering the titles
                int length = playlist.has("_length") ? playlist.get("_length").getAsInt() : ids.size();
                for (int i = 0; i < length; i++) {
                    JsonObject v = video(ids.get(i % ids.size()).getAsString()).deepCopy();
                    if (length > ids.size())
                        v.addProperty("title", str(v, "title") + " #" + (i + 1));
                    videos.add(v);
                }
                kind = "youtube#playlistItem";
                break;
            case "videos":
                for (String id : String.valueOf(q.get("id")).split("[\\s,]+"))
                    if (video(id) != null)
                        videos.add(video(id));
                kind = "youtube#video";
                break;
            case "search":
                String query = q.get("q") == null ? "" : q.get("q");
                List<String> terms = Arrays.asList(query.split("[\\s,]+"));
                for (JsonElement v : all) {
                    JsonObject o = v.getAsJsonObject();
                    if (matches(query, str(o, "title"), str(o, "description")) || terms.contains(str(o, "id")))
                        videos.add(o);
                }
                kind = "youtube#search";
                break;
            default:
                return json(404, youtubeError(404, "notFound", "Unknown resource " + resource), base);
        }

        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(videos.size(), offset + max); i++) {
            JsonObject v = videos.get(i);
            String id = v.get("id").getAsString();
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", str(v, "title"));
            snippet.addProperty("description", str(v, "description"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", resource.equals("search") ? "youtube#searchResult" : kind);
            if (resource.equals("playlistItems")) {
                snippet.addProperty("playlistId", q.get("playlistId"));
                snippet.addProperty("position", i);
                JsonObject resourceId = new JsonObject();
                resourceId.addProperty("kind", "youtube#video");
                resourceId.addProperty("videoId", id);
                snippet.add("resourceId", resourceId);
                item.addProperty("id", q.get("playlistId") + "." + i);
            } else if (resource.equals("videos")) {
                item.addProperty("id", id);
            } else {
                JsonObject resultId = new JsonObject();
                resultId.addProperty("kind", "youtube#video");
                resultId.addProperty("videoId", id);
                item.add("id", resultId);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("kind", kind + "ListResponse");
        if (!resource.equals("videos") && offset + max < videos.size())
            page.addProperty("nextPageToken", "p" + (offset + max));
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", max);
        page.add("pageInfo", pageInfo);
        page.add("items", items);
        return json(200, page, base);
    }

    private JsonObject track(JsonObject source) {
        JsonObject track = source.deepCopy();
        int id = track.get("id").getAsInt();
        track.addProperty("artwork_url", "{host}images/audio/sc-" + id + ".png");
        track.addProperty("stream_url", "{host}soundcloud/tracks/" + id + "/stream");
        return track;
    }

    private Reply soundCloud(String path, Map<String, String> q, String base) {
        if (q.get("client_id") == null || q.get("client_id").isEmpty())
            return text(401, "client_id missing");
        JsonObject sc = data.getAsJsonObject("soundcloud");
        int limit = toInt(q.get("limit"), 50);
        if (limit <= 0)
            limit = 50;
        if (path.startsWith("playlists/")) {
            JsonObject playlist = find(sc.getAsJsonArray("playlists"), "id", path.substring(10));
            if (playlist == null)
                return text(404, "no playlist");
            JsonObject response = playlist.deepCopy();
            JsonArray tracks = new JsonArray();
            for (JsonElement id : playlist.getAsJsonArray("tracks"))
                if (tracks.size() < limit)
                    tracks.add(track(find(sc.getAsJsonArray("tracks"), "id", id.getAsInt())));
            response.addProperty("track_count", tracks.size());
            response.add("tracks", tracks);
            return json(200, response, base);
        }
        if (path.equals("tracks")) {
            JsonArray tracks = new JsonArray();
            String query = q.get("q") == null ? "" : q.get("q");
            for (JsonElement t : sc.getAsJsonArray("tracks"))
                if (tracks.size() < limit && matches(query, str(t.getAsJsonObject(), "title")))
                    tracks.add(track(t.getAsJsonObject()));
            return json(200, tracks, base);
        }
        if (path.matches("tracks/\\d+/stream")) {
            int id = Integer.parseInt(path.split("/")[1]);
            if (find(sc.getAsJsonArray("tracks"), "id", id) == null)
                return text(404, "no track");
            return new Reply(200, "audio/wav", Media.wav("track-" + id));
        }
        return text(404, "not found: soundcloud/" + path);
    }

    // ------------------------------------------------------------------ output

    // A copy without the server's own '_' fields, with "{host}" set to the base URL
    private static JsonElement out(JsonElement element, String base) {
        if (element == null || element.isJsonNull())
            return JsonNull.INSTANCE;
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            for (JsonElement e : element.getAsJsonArray())
                array.add(out(e, base));
            return array;
        }
        if (element.isJsonObject()) {
            JsonObject object = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet())
                if (!e.getKey().startsWith("_"))
                    object.add(e.getKey(), out(e.getValue(), base));
            return object;
        }
        JsonPrimitive p = element.getAsJsonPrimitive();
        return p.isString() ? new JsonPrimitive(p.getAsString().replace("{host}", base)) : p;
    }
}
