// Stand-in for the app's data server, which can't be had here. A small HTTP server (JDK
// com.sun.net.httpserver) on 127.0.0.1 that serves the files under stubs/data/ (URL path = file path)
// and computes the answers that depend on request parameters (the price-contour service).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves stubs/data/&lt;path&gt; for GET/HEAD &lt;path&gt;, with a content type from the file's
 * extension; a missing file answers 404. The data root is the system property isotoday.data when
 * set, else stubs/data under the working directory (or under one of its parents).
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
    public static final String DATA_PROPERTY = "isotoday.data";
    public static final int DEFAULT_PORT = 8765;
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
        return "http://127.0.0.1:" + getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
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

    /** Runs a server by hand: java stubs.DataServer [port] [dataRoot]; port defaults to 8765. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        DataServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("Data server " + s.getUrl() + " serving " + s.getDataRoot());
    }

    static File findDataRoot() {
        String property = System.getProperty(DATA_PROPERTY);
        if (property != null && property.length() > 0) {
            return new File(property);
        }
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
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(query == null ? path : path + "?" + query);
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed\n");
                return;
            }
            path = URLDecoder.decode(path, "UTF-8");
            if (path.startsWith(DEBUG_PREFIX + "/")) {
                // the app's debug data choice: this stand-in has one data set and serves it there too
                path = path.substring(DEBUG_PREFIX.length());
            }
            if (path.equals(CONTOUR_SERVICE)) {
                priceContours(exchange, query);
                return;
            }
            File file = resolve(path);
            if (file == null) {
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

    /** The file for a URL path inside the data root (a directory means its index.html), or null. */
    private File resolve(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        if (!file.getPath().equals(root.getPath()) && !file.getPath().startsWith(root.getPath() + File.separator)) {
            return null;
        }
        if (file.isDirectory()) {
            file = new File(file, "index.html");
        }
        return file.isFile() ? file : null;
    }

    static String contentType(String name) {
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            case "html": case "htm": return "text/html; charset=utf-8";
            case "js": return "application/javascript; charset=utf-8";
            case "css": return "text/css; charset=utf-8";
            case "svg": return "image/svg+xml; charset=utf-8";
            case "png": return "image/png";
            case "ico": return "image/x-icon";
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
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : (body.length == 0 ? -1 : body.length));
        if (!head && body.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        }
    }

    // ---- price contour service ----

    private void priceContours(HttpExchange exchange, String query) throws IOException {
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
        Object answer = new Json(text).parse();
        Map<?, ?> contourMap = (Map<?, ?>) ((Map<?, ?>) answer).get("priceContourMap");
        if (contourMap != null && contourMap.get("l") instanceof List) {
            for (Object layer : (List<?>) contourMap.get("l")) {
                Object nodes = ((Map<?, ?>) layer).get("m");
                if (nodes instanceof List) {
                    List<Object> inside = new ArrayList<Object>();
                    for (Object node : (List<?>) nodes) {
                        if (inside(node, north, south, west, east)) {
                            inside.add(node);
                        }
                    }
                    ((List<Object>) nodes).clear();
                    ((List<Object>) nodes).addAll(inside);
                }
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", Json.write(answer));
    }

    /** A node lies inside when its "c":[lat,lon] is within the bounds (edges included). */
    static boolean inside(Object node, double north, double south, double west, double east) {
        try {
            List<?> c = (List<?>) ((Map<?, ?>) node).get("c");
            double lat = Double.parseDouble(c.get(0).toString());
            double lon = Double.parseDouble(c.get(1).toString());
            boolean latInside = lat >= south && lat <= north;
            // West greater than East means the box crosses the 180th meridian.
            boolean lonInside = west <= east ? (lon >= west && lon <= east) : (lon >= west || lon <= east);
            return latInside && lonInside;
        } catch (Exception e) {
            return false;
        }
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

    /**
     * Minimal JSON reader/writer: objects become LinkedHashMaps (key order kept), arrays
     * ArrayLists, strings Strings, true/false Booleans, null JSON_NULL, numbers Num (their text
     * kept as written).
     */
    static final class Json {
        static final Object JSON_NULL = new Object();
        private final String s;
        private int i;

        static final class Num {
            final String text;

            Num(String text) {
                this.text = text;
            }

            @Override
            public String toString() {
                return text;
            }
        }

        Json(String s) {
            this.s = s;
        }

        Object parse() {
            Object v = value();
            skip();
            if (i != s.length()) throw error("trailing text");
            return v;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException error(String what) {
            return new IllegalArgumentException("JSON " + what + " at " + i);
        }

        private Object value() {
            skip();
            if (i >= s.length()) throw error("end");
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                while (true) {
                    skip();
                    String key = string();
                    skip();
                    if (s.charAt(i++) != ':') throw error("':' expected");
                    map.put(key, value());
                    skip();
                    char d = s.charAt(i++);
                    if (d == '}') return map;
                    if (d != ',') throw error("',' expected");
                }
            }
            if (c == '[') {
                List<Object> list = new ArrayList<Object>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                while (true) {
                    list.add(value());
                    skip();
                    char d = s.charAt(i++);
                    if (d == ']') return list;
                    if (d != ',') throw error("',' expected");
                }
            }
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return JSON_NULL; }
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (start == i) throw error("value expected");
            return new Num(s.substring(start, i));
        }

        private String string() {
            if (s.charAt(i) != '"') throw error("string expected");
            StringBuilder b = new StringBuilder();
            i++;
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (!first) b.append(',');
                    first = false;
                    quote(e.getKey().toString(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                boolean first = true;
                for (Object o : (List<?>) v) {
                    if (!first) b.append(',');
                    first = false;
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                quote((String) v, b);
            } else if (v == JSON_NULL) {
                b.append("null");
            } else {
                b.append(v);
            }
        }

        private static void quote(String s, StringBuilder b) {
            b.append('"');
            for (int k = 0; k < s.length(); k++) {
                char c = s.charAt(k);
                switch (c) {
                    case '"': b.append("\\\""); break;
                    case '\\': b.append("\\\\"); break;
                    case '\n': b.append("\\n"); break;
                    case '\r': b.append("\\r"); break;
                    case '\t': b.append("\\t"); break;
                    default:
                        if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                        else b.append(c);
                }
            }
            b.append('"');
        }
    }
}
