// Stand-in for the app's data server, which can't be had here. A small HTTP server (JDK
// com.sun.net.httpserver) on 127.0.0.1 that serves the files under stubs/data/ (URL path = file path)
// and computes the answers that depend on request parameters (the price-contour service).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves stubs/data/&lt;path&gt; for &lt;path&gt;, with a content type from the file's extension; a
 * missing file answers 404. The data root is stubs/data under the working directory (or under one
 * of its parents).
 *
 * Text files may hold date tokens {{date:OFFSET:PATTERN}}, replaced when served with the current
 * date in America/Los_Angeles moved by OFFSET days (for example {{date:+1:MM/dd/yyyy}}), so feeds
 * such as the calendar stay current; {{server}} is replaced with this server's prefix (getUrl).
 *
 * /prices/PriceContourMap?North=&amp;South=&amp;West=&amp;East= answers prices/PriceContourMap.json
 * (the full answer, with every node) keeping only the nodes whose "c":[lat,lon] lie inside the
 * bounds; without bounds every node is answered.
 */
public class DataServer {
    public static final String CONTOUR_SERVICE = "/prices/PriceContourMap";
    static final String DEBUG_PREFIX = "/debug";
    static final ZoneId ZONE = ZoneId.of("America/Los_Angeles");
    private static final Pattern DATE_TOKEN = Pattern.compile("\\{\\{date:([+-]?\\d+):([^}]+)\\}\\}");

    private final HttpServer server;
    private final ExecutorService executor;
    private final File root;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private DataServer(int port, File root) throws IOException {
        this.root = root.getCanonicalFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newCachedThreadPool();
        this.server.setExecutor(executor);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /** Starts a server on the given port (0 = any free port) over the default data root. */
    public static DataServer start(int port) throws IOException {
        return start(port, findDataRoot());
    }

    public static DataServer start(int port, File dataRoot) throws IOException {
        return new DataServer(port, dataRoot);
    }

    /** The prefix for the app's {server} token, e.g. http://127.0.0.1:8765 (no trailing slash). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public File getDataRoot() {
        return root;
    }

    /** Path and query of every request received so far, oldest first. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    static File findDataRoot() {
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (File d = dir; d != null; d = d.getParentFile()) {
            File candidate = new File(d, "stubs/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        return new File(dir, "stubs/data");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? path : path + "?" + query);
            path = URLDecoder.decode(path, "UTF-8");
            if (path.startsWith(DEBUG_PREFIX + "/")) {
                // the app's debug data choice: this stand-in has one data set and serves it there too
                path = path.substring(DEBUG_PREFIX.length());
            }
            if (path.equals(CONTOUR_SERVICE)) {
                priceContours(exchange, query);
                return;
            }
            File file = new File(root, path);
            if (!file.isFile()) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found: " + path + "\n");
                return;
            }
            String type = contentType(file.getName());
            byte[] body = Files.readAllBytes(file.toPath());
            if (type.contains("charset")) {
                body = fill(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            }
            send(exchange, 200, type, body);
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", "Server error: " + e + "\n");
        } finally {
            exchange.close();
        }
    }

    static String contentType(String name) {
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    /** Fills the {{server}} and {{date:...}} tokens of a text file. */
    String fill(String text) {
        return fillDates(text.replace("{{server}}", getUrl()));
    }

    /** Replaces each {{date:OFFSET:PATTERN}} with today (America/Los_Angeles) plus OFFSET days. */
    static String fillDates(String text) {
        if (!text.contains("{{date:")) {
            return text;
        }
        ZonedDateTime now = ZonedDateTime.now(ZONE);
        Matcher m = DATE_TOKEN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            ZonedDateTime day = now.plusDays(Long.parseLong(m.group(1).replace("+", "")));
            String value = DateTimeFormatter.ofPattern(m.group(2), Locale.US).format(day);
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- price contour service ----

    private void priceContours(HttpExchange exchange, String query) throws IOException, JSONException {
        Map<String, String> params = queryParams(query);
        double north = Double.POSITIVE_INFINITY, south = Double.NEGATIVE_INFINITY;
        double west = Double.NEGATIVE_INFINITY, east = Double.POSITIVE_INFINITY;
        try {
            if (params.containsKey("North")) north = Double.parseDouble(params.get("North"));
            if (params.containsKey("South")) south = Double.parseDouble(params.get("South"));
            if (params.containsKey("West")) west = Double.parseDouble(params.get("West"));
            if (params.containsKey("East")) east = Double.parseDouble(params.get("East"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "Bad bounds: " + query + "\n");
            return;
        }
        File file = new File(root, "prices/PriceContourMap.json");
        if (!file.isFile()) {
            send(exchange, 404, "text/plain; charset=utf-8", "No price data\n");
            return;
        }
        String text = fill(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(text);
        JSONObject contourMap = answer.optJSONObject("priceContourMap");
        JSONArray layers = contourMap != null ? contourMap.optJSONArray("l") : null;
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject layer = layers.getJSONObject(i);
            JSONArray nodes = layer.optJSONArray("m");
            if (nodes != null) {
                JSONArray inside = new JSONArray();
                for (int k = 0; k < nodes.length(); k++) {
                    if (inside(nodes.optJSONObject(k), north, south, west, east)) {
                        inside.put(nodes.get(k));
                    }
                }
                layer.put("m", inside);
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", answer.toString());
    }

    /** A node lies inside when its "c":[lat,lon] is within the bounds (edges included). */
    static boolean inside(JSONObject node, double north, double south, double west, double east) {
        JSONArray c = node != null ? node.optJSONArray("c") : null;
        if (c == null) {
            return false;
        }
        // optDouble gives NaN for a missing or non-numeric coordinate, which lies inside nothing.
        double lat = c.optDouble(0);
        double lon = c.optDouble(1);
        boolean latInside = lat >= south && lat <= north;
        // West greater than East means the box crosses the 180th meridian.
        boolean lonInside = west <= east ? (lon >= west && lon <= east) : (lon >= west || lon <= east);
        return latInside && lonInside;
    }

    static Map<String, String> queryParams(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
