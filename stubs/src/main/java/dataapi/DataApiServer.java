/*
 * Parses the data JSON once with the nested Json reader into lists and id maps, starts the JDK
 * HttpServer on "/", and serves each request through handle. handle routes by path to one endpoint
 * method, which filters and sorts the raw maps and hands them to listing for paging and for
 * shaping into API resources. Any ApiError becomes the error body, and the request counter is the
 * only state that changes after start. Unlike the real Data API, no API key or part parameter is
 * checked, and results come from the file rather than the service's own ranking.
 */
package dataapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * A small stand-in for the video service's Data API v3, on 127.0.0.1 only. It answers GET
 * /youtube/v3/{videos,search,playlists,playlistItems,channels} from a data file (default: the
 * class-path resource dataapi/data.json) and /img/NAME.png with a small solid PNG whose colour
 * comes from NAME. Every answer is computed from the data and the query. Errors have the API's
 * shape {"error":{"code","message","errors":[{"message","domain","reason"}]}}. With a quota above
 * 0, the first {@code quota} API requests of this server run are answered and every later one gets
 * 403 quotaExceeded (images are not counted).
 *
 * <p>Data file: {"channels":[{id,title,description,publishedAt,subscriberCount,image,banner,
 * (viewCount, videoCount: computed from the videos when absent)}], "playlists":[{id,channelId,
 * title,description,videos:[ids]}], "videos":[{id,channelId,title,description,publishedAt,duration,
 * categoryId,viewCount,(allowed:[regions])}], optional "regions" and "categories" lists}.
 */
public final class DataApiServer {
    static final List<String> REGIONS = Arrays.asList("US", "KR", "JP", "CN", "FR", "DE", "ES", "PT", "GB", "IN", "BR", "CA");
    static final List<String> CATEGORIES = Arrays.asList("1", "2", "10", "15", "17", "20", "23", "24", "28");

    private final HttpServer http;
    private final String base;
    private final int quota;
    private final AtomicInteger requests = new AtomicInteger();
    private final List<Map<String, Object>> videos, channels, playlists;
    private final Map<String, Map<String, Object>> videoById = new HashMap<>(), channelById = new HashMap<>(), playlistById = new HashMap<>();
    private final List<Object> regions, categories;

    /** Starts a server on a free port; dataJson null means the shipped data file, quota <= 0 means unlimited. */
    public static DataApiServer start(String dataJson, int quota) {
        return start(dataJson, quota, 0);
    }

    public static DataApiServer start(String dataJson, int quota, int port) {
        try {
            if (dataJson == null) {
                try (InputStream in = DataApiServer.class.getResourceAsStream("/dataapi/data.json")) {
                    if (in == null) throw new IOException("dataapi/data.json is not on the class path");
                    dataJson = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            return new DataApiServer(dataJson, quota, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private DataApiServer(String dataJson, int quota, int port) throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(dataJson).value();
        videos = (List<Map<String, Object>>) data.getOrDefault("videos", new ArrayList<>());
        channels = (List<Map<String, Object>>) data.getOrDefault("channels", new ArrayList<>());
        playlists = (List<Map<String, Object>>) data.getOrDefault("playlists", new ArrayList<>());
        regions = (List<Object>) data.getOrDefault("regions", REGIONS);
        categories = (List<Object>) data.getOrDefault("categories", CATEGORIES);
        for (Map<String, Object> v : videos) videoById.put(text(v, "id"), v);
        for (Map<String, Object> c : channels) channelById.put(text(c, "id"), c);
        for (Map<String, Object> p : playlists) playlistById.put(text(p, "id"), p);
        this.quota = quota;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.start();
    }

    /** "http://127.0.0.1:PORT", the replacement for "https://www.googleapis.com". */
    public String baseUrl() {
        return base;
    }

    /** API requests received so far in this run (the number the quota counts). */
    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        http.stop(0);
    }

    /** Optional args: port (0 = free), quota (0 = unlimited), path of a data JSON file. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int quota = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String data = args.length > 2 ? new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8) : null;
        DataApiServer server = start(data, quota, port);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.matches("/img/[A-Za-z0-9_.-]+\\.png")) {
                send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
                return;
            }
            if (!path.startsWith("/youtube/v3/")) throw new ApiError(404, "notFound", "Not Found: " + path);
            // Each request under /youtube/v3/ costs one, even one that then fails on its method or
            // parameters, and the count never resets while the server runs; the real API instead
            // charges per-method units against a daily allowance. With quota 3, the fourth API
            // request and every later one get 403.
            if (requests.incrementAndGet() > quota && quota > 0) {
                throw new ApiError(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota.");
            }
            if (!"GET".equals(ex.getRequestMethod())) throw new ApiError(405, "methodNotAllowed", "Only GET is supported.");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Object answer;
            switch (path.substring(12)) {
                case "videos": answer = videos(q); break;
                case "search": answer = search(q); break;
                case "playlists": answer = playlists(q); break;
                case "playlistItems": answer = playlistItems(q); break;
                case "channels": answer = channels(q); break;
                default: throw new ApiError(404, "notFound", "Not Found: " + path);
            }
            send(ex, 200, "application/json; charset=UTF-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (ApiError e) {
            Map<String, Object> err = obj("message", e.getMessage(), "domain", e.code == 403 ? "youtube.quota" : "global", "reason", e.reason);
            Object body = obj("error", obj("code", e.code, "message", e.getMessage(), "errors", List.of(err)));
            send(ex, e.code, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            Object body = obj("error", obj("code", 500, "message", String.valueOf(e), "errors", List.of(obj("reason", "backendError"))));
            send(ex, 500, "application/json; charset=UTF-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---- endpoints ----

    private Object videos(Map<String, String> q) {
        if (q.containsKey("id")) {
            return listing("youtube#videoListResponse", lookup(q.get("id"), videoById), this::video, null);
        }
        if (!q.containsKey("chart")) throw bad("missingRequiredParameter", "No filter selected. Expected one of: id, chart.");
        if (!"mostPopular".equals(q.get("chart"))) throw bad("invalidChart", "Unknown chart: " + q.get("chart"));
        String cat = q.getOrDefault("videoCategoryId", "0");
        if (!cat.equals("0") && !categories.contains(cat)) throw bad("invalidCategoryId", "Unknown videoCategoryId: " + cat);
        // The mostPopular chart here is the region-filtered videos ordered by stored viewCount,
        // highest first, with videoCategoryId 0 meaning every category; the real chart uses the
        // service's own ranking.
        List<Map<String, Object>> list = inRegion(videos, q).stream()
                .filter(v -> cat.equals("0") || cat.equals(text(v, "categoryId")))
                .sorted(Comparator.comparingLong((Map<String, Object> v) -> number(v, "viewCount")).reversed())
                .collect(Collectors.toList());
        return listing("youtube#videoListResponse", list, this::video, q);
    }

    private Object search(Map<String, String> q) {
        String type = q.getOrDefault("type", "video"), channelId = q.get("channelId"), related = q.get("relatedToVideoId");
        // The real search can also return channels and playlists; here any type but video is a
        // 400.
        if (!type.equals("video")) throw bad("invalidSearchFilter", "Only type=video is supported.");
        Map<String, Object> relatedTo = related == null ? null : videoById.get(related);
        if (related != null && relatedTo == null) throw new ApiError(404, "videoNotFound", "Unknown relatedToVideoId: " + related);
        Comparator<Map<String, Object>> order;
        switch (q.getOrDefault("order", "relevance")) {
            // Relevance has no ranking here and sorts like viewCount, highest first, while date
            // compares publishedAt as text, which puts the newest first only for timestamps in one
            // fixed format such as ISO 8601.
            case "date": order = Comparator.comparing((Map<String, Object> v) -> text(v, "publishedAt")).reversed(); break;
            case "relevance":
            case "viewCount": order = Comparator.comparingLong((Map<String, Object> v) -> number(v, "viewCount")).reversed(); break;
            default: throw bad("invalidOrder", "Unknown order: " + q.get("order"));
        }
        // relatedToVideoId, which the real API answers with its own similarity ranking, here gives
        // the other videos that share the given video's categoryId, so a video never appears in
        // its own related list.
        List<Map<String, Object>> list = inRegion(videos, q).stream()
                .filter(v -> channelId == null || channelId.equals(text(v, "channelId")))
                .filter(v -> relatedTo == null || (v != relatedTo && text(v, "categoryId").equals(text(relatedTo, "categoryId"))))
                .sorted(order).collect(Collectors.toList());
        return listing("youtube#searchListResponse", list, v -> obj("id", obj("videoId", text(v, "id"))), q);
    }

    private Object playlists(Map<String, String> q) {
        String channelId = q.get("channelId");
        if (channelId == null) throw bad("missingRequiredParameter", "No filter selected. Expected one of: channelId.");
        if (!channelById.containsKey(channelId)) throw new ApiError(404, "channelNotFound", "Unknown channelId: " + channelId);
        List<Map<String, Object>> list = playlists.stream().filter(p -> channelId.equals(text(p, "channelId"))).collect(Collectors.toList());
        return listing("youtube#playlistListResponse", list, this::playlist, q);
    }

    @SuppressWarnings("unchecked")
    private Object playlistItems(Map<String, String> q) {
        String id = q.get("playlistId");
        if (id == null) throw bad("missingRequiredParameter", "No filter selected. Expected one of: playlistId.");
        Map<String, Object> p = playlistById.get(id);
        if (p == null) throw new ApiError(404, "playlistNotFound", "Unknown playlistId: " + id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : playlistVideos(p)) list.add(obj("position", list.size(), "video", v));
        return listing("youtube#playlistItemListResponse", list, item -> {
            Map<String, Object> v = (Map<String, Object>) item.get("video");
            Map<String, Object> snippet = obj("publishedAt", text(v, "publishedAt"), "channelId", text(p, "channelId"),
                    "title", text(v, "title"), "description", text(v, "description"), "thumbnails", thumbs(text(v, "id")),
                    "channelTitle", channelTitle(text(p, "channelId")), "playlistId", id, "position", item.get("position"),
                    "resourceId", obj("kind", "youtube#video", "videoId", text(v, "id")));
            return obj("kind", "youtube#playlistItem", "id", id + "_" + item.get("position"), "snippet", snippet,
                    "contentDetails", obj("videoId", text(v, "id"), "videoPublishedAt", text(v, "publishedAt")));
        }, q);
    }

    private Object channels(Map<String, String> q) {
        if (!q.containsKey("id")) throw bad("missingRequiredParameter", "No filter selected. Expected one of: id.");
        return listing("youtube#channelListResponse", lookup(q.get("id"), channelById), c -> {
            String id = text(c, "id");
            List<Map<String, Object>> own = videos.stream().filter(v -> id.equals(text(v, "channelId"))).collect(Collectors.toList());
            long views = c.containsKey("viewCount") ? number(c, "viewCount") : own.stream().mapToLong(v -> number(v, "viewCount")).sum();
            long count = c.containsKey("videoCount") ? number(c, "videoCount") : own.size();
            String image = c.containsKey("image") ? text(c, "image") : id, banner = c.containsKey("banner") ? text(c, "banner") : id + "-banner";
            Map<String, Object> snippet = obj("title", text(c, "title"), "description", text(c, "description"),
                    "publishedAt", text(c, "publishedAt"), "thumbnails", thumbs(image));
            Map<String, Object> stats = obj("viewCount", String.valueOf(views), "subscriberCount", String.valueOf(number(c, "subscriberCount")),
                    "hiddenSubscriberCount", false, "videoCount", String.valueOf(count));
            Map<String, Object> branding = obj("channel", obj("title", text(c, "title"), "description", text(c, "description")),
                    "image", obj("bannerImageUrl", img(banner), "bannerMobileImageUrl", img(banner)));
            return obj("kind", "youtube#channel", "id", id, "snippet", snippet, "statistics", stats, "brandingSettings", branding);
        }, null);
    }

    // ---- resources and helpers ----

    private Map<String, Object> video(Map<String, Object> v) {
        Map<String, Object> snippet = obj("publishedAt", text(v, "publishedAt"), "channelId", text(v, "channelId"), "title", text(v, "title"),
                "description", text(v, "description"), "thumbnails", thumbs(text(v, "id")), "channelTitle", channelTitle(text(v, "channelId")),
                "categoryId", text(v, "categoryId"));
        Map<String, Object> details = obj("duration", text(v, "duration"));
        if (v.containsKey("allowed")) details.put("regionRestriction", obj("allowed", v.get("allowed")));
        return obj("kind", "youtube#video", "id", text(v, "id"), "snippet", snippet, "contentDetails", details,
                "statistics", obj("viewCount", String.valueOf(number(v, "viewCount"))));
    }

    private Map<String, Object> playlist(Map<String, Object> p) {
        List<Map<String, Object>> vs = playlistVideos(p);
        String cid = text(p, "channelId");
        String published = vs.stream().map(v -> text(v, "publishedAt")).min(String::compareTo)
                .orElse(channelById.containsKey(cid) ? text(channelById.get(cid), "publishedAt") : "");
        Map<String, Object> snippet = obj("publishedAt", published, "channelId", cid, "title", text(p, "title"),
                "description", text(p, "description"), "thumbnails", thumbs(vs.isEmpty() ? text(p, "id") : text(vs.get(0), "id")),
                "channelTitle", channelTitle(cid));
        return obj("kind", "youtube#playlist", "id", text(p, "id"), "snippet", snippet, "contentDetails", obj("itemCount", vs.size()));
    }

    private List<Map<String, Object>> playlistVideos(Map<String, Object> p) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object id : (List<?>) p.getOrDefault("videos", List.of())) if (videoById.containsKey(id)) list.add(videoById.get(id));
        return list;
    }

    private List<Map<String, Object>> inRegion(List<Map<String, Object>> list, Map<String, String> q) {
        String region = q.get("regionCode");
        if (region == null) return list;
        if (!regions.contains(region)) throw bad("invalidRegionCode", "The regionCode parameter specifies an invalid region code: " + region);
        return list.stream().filter(v -> !v.containsKey("allowed") || ((List<?>) v.get("allowed")).contains(region)).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> lookup(String ids, Map<String, Map<String, Object>> byId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids.split(",")) if (byId.containsKey(id.trim())) list.add(byId.get(id.trim()));
        return list;
    }

    /** A list answer; with q != null it is paged by maxResults (1..50, default 5) and pageToken ("pN" = offset N). */
    private static Object listing(String kind, List<Map<String, Object>> all, Function<Map<String, Object>, Object> shape, Map<String, String> q) {
        int from = 0, max = all.size();
        Map<String, Object> out = obj("kind", kind);
        if (q != null) {
            try {
                max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
            } catch (NumberFormatException e) {
                max = -1;
            }
            if (max < 1 || max > 50) throw bad("invalidParameter", "maxResults must be between 1 and 50: " + q.get("maxResults"));
            String token = q.getOrDefault("pageToken", "");
            if (!token.isEmpty()) {
                // The real API hands out opaque page tokens, but this one accepts only its own pN
                // offsets of up to six digits. With 12 items and maxResults 5, p0 gives
                // nextPageToken p5, p5 gives p10, and p10 holds the last 2 items and no token,
                // while p13 is rejected.
                from = token.matches("p\\d{1,6}") ? Integer.parseInt(token.substring(1)) : -1;
                if (from < 0 || from > all.size()) throw bad("invalidPageToken", "The request specifies an invalid page token.");
            }
            if (from + max < all.size()) out.put("nextPageToken", "p" + (from + max));
        }
        List<Object> items = all.subList(from, Math.min(all.size(), from + max)).stream().map(shape).collect(Collectors.toList());
        out.put("pageInfo", obj("totalResults", all.size(), "resultsPerPage", q == null ? items.size() : max));
        out.put("items", items);
        return out;
    }

    private String channelTitle(String channelId) {
        Map<String, Object> c = channelById.get(channelId);
        return c == null ? "" : text(c, "title");
    }

    /**
     * Thumbnail and banner URLs point at this server's /img/ route, which returns a 16x9 generated
     * PNG whatever width and height are listed, whereas the real API links to images on its own
     * hosts.
     */
    private Map<String, Object> thumbs(String name) {
        return obj("default", obj("url", img(name + "-default"), "width", 120, "height", 90),
                "medium", obj("url", img(name + "-medium"), "width", 320, "height", 180),
                "high", obj("url", img(name + "-high"), "width", 480, "height", 360));
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    private static ApiError bad(String reason, String message) {
        return new ApiError(400, reason, message);
    }

    private static String text(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o == null ? "" : o instanceof Double && (Double) o == Math.rint((Double) o) ? String.valueOf(((Double) o).longValue()) : o.toString();
    }

    private static long number(Map<String, Object> m, String key) {
        Object o = m.get(key);
        return o instanceof Number ? ((Number) o).longValue() : o == null ? 0 : Long.parseLong(o.toString());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A solid 16x9 RGB PNG whose colour is derived from the name. */
    static byte[] png(String name) throws IOException {
        int w = 16, h = 9, rgb = name.hashCode() * 0x9E3779B1;
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) for (int c = 0; c < 3; c++)
            raw[y * (1 + 3 * w) + 1 + 3 * x + c] = (byte) (rgb >> (16 - 8 * c));
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    /** A minimal JSON reader (objects as LinkedHashMap, arrays as ArrayList, numbers as Long or Double) and writer. */
    static final class Json {
        private final String t;
        private int i;

        Json(String text) {
            t = text;
        }

        Object value() {
            ws();
            if (i >= t.length()) throw new IllegalArgumentException("JSON ends early");
            char c = t.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                if (ws() == '}') { i++; return m; }
                do {
                    String k = (String) value();
                    if (ws() != ':') throw new IllegalArgumentException("':' expected at " + i);
                    i++;
                    m.put(k, value());
                } while (sep('}'));
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                if (ws() == ']') { i++; return l; }
                do l.add(value()); while (sep(']'));
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; t.charAt(i) != '"'; i++) {
                    char ch = t.charAt(i);
                    if (ch == '\\') {
                        ch = t.charAt(++i);
                        if (ch == 'u') { ch = (char) Integer.parseInt(t.substring(i + 1, i + 5), 16); i += 4; }
                        else ch = "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                    }
                    b.append(ch);
                }
                i++;
                return b.toString();
            }
            for (String word : new String[]{"true", "false", "null"})
                if (t.startsWith(word, i)) { i += word.length(); return word.equals("null") ? null : Boolean.valueOf(word); }
            int start = i;
            while (i < t.length() && "+-0123456789.eE".indexOf(t.charAt(i)) >= 0) i++;
            String num = t.substring(start, i);
            if (num.isEmpty()) throw new IllegalArgumentException("Unexpected '" + c + "' at " + i);
            return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
        }

        private char ws() {
            while (i < t.length() && Character.isWhitespace(t.charAt(i))) i++;
            return i < t.length() ? t.charAt(i) : 0;
        }

        private boolean sep(char close) {
            char c = ws();
            i++;
            if (c == ',') return true;
            if (c == close) return false;
            throw new IllegalArgumentException("',' or '" + close + "' expected at " + (i - 1));
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        private static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof List) {
                b.append('[');
                for (Object x : (List<?>) o) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(x, b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            } else {
                b.append(o);
            }
        }
    }
}
