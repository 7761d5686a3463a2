/*
 * Stand-in for the apps feed server that the exit screen (Back_Activity) reads, built on the JDK's
 * own HTTP server. GET /?app_id=...&category=NAME answers with the data file NAME.json of the data
 * folder, a JSON array of {app_name, url, app_img}, in which {host} stands for this server's
 * address; GET /icons/FILE serves the icon files that the data names.
 * Start it from the project's folder: java stubs/feed/feed/FeedServer.java [port] [data folder]
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedServer {

    private static final String NAME = "[A-Za-z0-9_.-]+";

    private final HttpServer server;
    private final Path data;
    private final AtomicInteger requests = new AtomicInteger();

    /**
     * Listens on the loopback address; port 0 takes a free one.
     */
    public FeedServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/icons/", this::icon);
        server.createContext("/", this::feed);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** How many feed requests have come in. */
    public int requests() {
        return requests.get();
    }

    private void feed(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String category = query.get("category");
        if (query.get("app_id") == null || category == null || !category.matches(NAME)) {
            send(exchange, 400, "text/plain", "app_id and category are needed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = data.resolve(category + ".json");
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", ("no category " + category).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String body = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                .replace("{host}", exchange.getRequestHeaders().getFirst("Host"));
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        Path file = data.resolve("icons").resolve(name);
        if (!name.matches(NAME) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", ("no icon " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8321;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/feed/data");
        FeedServer server = new FeedServer(port, data);
        server.start();
        System.out.println("Apps feed stand-in on http://localhost:" + server.port() + "/ serving " + data.toAbsolutePath());
    }
}
