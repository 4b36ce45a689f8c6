// Stands in for the online GIF search service that ApiClient talks to (search, trending, registershare, media files), serving the GIFs listed in data/gifs.json on loopback.
package app.search.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * GET /v1/search?key&q&limit&pos&media_filter&ar_range&safesearch, /v1/trending?key&limit&pos&...,
 * /v1/registershare?key&id&q and /media/NAME.gif. A missing or wrong key gets 401. Results are
 * paged by pos (an offset); "next" is the offset after the page. safesearch=strict leaves out
 * GIFs not rated "g"; trending is ordered by share count, which registershare raises.
 */
public class GifApiServer {

    static class Gif {
        String id;
        String file;
        List<String> tags;
        String rating;
        String bg_color;
        int shares;
        int width;
        int height;
    }

    private final File dataDir;
    private final String key;
    private final List<Gif> gifs;
    private final Gson gson = new Gson();
    private HttpServer server;

    public GifApiServer(File dataDir, String key) throws IOException {
        this.dataDir = dataDir;
        this.key = key;
        try (Reader reader = new InputStreamReader(
                Files.newInputStream(new File(dataDir, "gifs.json").toPath()), StandardCharsets.UTF_8)) {
            gifs = gson.fromJson(reader, new TypeToken<List<Gif>>() { }.getType());
        }
        for (Gif gif : gifs) {
            byte[] head = Files.readAllBytes(new File(dataDir, gif.file).toPath());
            // GIF logical screen size: little-endian words at bytes 6 and 8.
            gif.width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
            gif.height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
        }
    }

    /** Listens on loopback (port 0 picks a free one); returns the API base URL. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/search", this::search);
        server.createContext("/v1/trending", this::trending);
        server.createContext("/v1/registershare", this::registerShare);
        server.createContext("/media/", this::media);
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/v1/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getShares(String id) {
        for (Gif gif : gifs) {
            if (gif.id.equals(id)) {
                return gif.shares;
            }
        }
        return -1;
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = authorized(exchange);
        if (query == null) {
            return;
        }
        String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        List<Gif> found = new ArrayList<>();
        for (Gif gif : allowed(query)) {
            for (String tag : gif.tags) {
                if (!q.isEmpty() && (tag.contains(q) || q.contains(tag))) {
                    found.add(gif);
                    break;
                }
            }
        }
        page(exchange, query, found);
    }

    private void trending(HttpExchange exchange) throws IOException {
        Map<String, String> query = authorized(exchange);
        if (query == null) {
            return;
        }
        List<Gif> all = allowed(query);
        synchronized (this) {
            Collections.sort(all, (a, b) -> b.shares - a.shares);
        }
        page(exchange, query, all);
    }

    private void registerShare(HttpExchange exchange) throws IOException {
        Map<String, String> query = authorized(exchange);
        if (query == null) {
            return;
        }
        boolean known = false;
        synchronized (this) {
            for (Gif gif : gifs) {
                if (gif.id.equals(query.get("id"))) {
                    gif.shares++;
                    known = true;
                }
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("status", known ? "ok" : "unknown id");
        send(exchange, known ? 200 : 404, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/media/".length());
        for (Gif gif : gifs) {
            if (gif.file.equals(name)) {
                send(exchange, 200, "image/gif", Files.readAllBytes(new File(dataDir, gif.file).toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> authorized(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        if (!key.equals(query.get("key"))) {
            send(exchange, 401, "application/json", "{\"error\":\"invalid key\"}".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return query;
    }

    private synchronized List<Gif> allowed(Map<String, String> query) {
        boolean strict = !"off".equals(query.getOrDefault("safesearch", "off"));
        List<Gif> list = new ArrayList<>();
        for (Gif gif : gifs) {
            if (!strict || "g".equals(gif.rating)) {
                list.add(gif);
            }
        }
        return list;
    }

    private void page(HttpExchange exchange, Map<String, String> query, List<Gif> list) throws IOException {
        int pos = parse(query.get("pos"), 0);
        int limit = Math.min(Math.max(parse(query.get("limit"), 20), 1), 50);
        int from = Math.min(pos, list.size());
        int to = Math.min(from + limit, list.size());
        String host = exchange.getRequestHeaders().getFirst("Host");
        List<Object> results = new ArrayList<>();
        for (Gif gif : list.subList(from, to)) {
            Map<String, Object> tiny = new LinkedHashMap<>();
            tiny.put("url", "http://" + host + "/media/" + gif.file);
            tiny.put("width", gif.width);
            tiny.put("height", gif.height);
            Map<String, Object> media = new LinkedHashMap<>();
            media.put("GIF_TINY", tiny);
            if (!"minimal".equals(query.get("media_filter"))) {
                media.put("GIF", tiny);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("id", gif.id);
            result.put("bg_color", gif.bg_color);
            result.put("media", Collections.singletonList(media));
            results.add(result);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("results", results);
        body.put("next", String.valueOf(to));
        send(exchange, 200, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** java app.search.server.GifApiServer [dataDir] [port] [key] */
    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/app/search/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        String key = args.length > 2 ? args[2] : "local-gif-key";
        System.out.println("GIF API at " + new GifApiServer(dir, key).start(port));
    }
}
