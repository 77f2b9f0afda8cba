// Stand-in for the maker's servers (they are not reachable from here): one small HTTP server on
// a free local port. It serves the files of the data folder (stubs/data; in text files {{base}}
// becomes the server's own address) and the routes that the code's backends need, and prints
// and keeps each request it receives.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer server;
    private final File data;
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final Map<HttpExchange, byte[]> bodies = Collections.synchronizedMap(new WeakHashMap<>());

    public StandInServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            byte[] body = readBody(exchange);
            File file = new File(data, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, contentType(file.getName()), content(file));
            }
        });
        server.start();
    }

    /** The server's address, e.g. http://127.0.0.1:40123 */
    public String base() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public File data() {
        return data;
    }

    /** Adds a route; requests under path go to the handler (after they are recorded). */
    public void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            readBody(exchange);
            handler.handle(exchange);
        });
    }

    /** Each request received so far: "METHOD /path?query" and, where it has one, " body". */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** The request's body, read once and kept for the exchange. */
    public byte[] readBody(HttpExchange exchange) throws IOException {
        byte[] kept = bodies.get(exchange);
        if (kept != null) return kept;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(out);
        }
        byte[] body = out.toByteArray();
        bodies.put(exchange, body);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI()
                + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : "");
        received.add(line);
        System.out.println("server: " + line);
        return body;
    }

    /** A data file as served: text files with {{base}} made this server's address. */
    public byte[] content(File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        if (!contentType(file.getName()).startsWith("text/") && !file.getName().endsWith(".json")) return bytes;
        return new String(bytes, StandardCharsets.UTF_8).replace("{{base}}", base()).getBytes(StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".json")) return "application/json";
        if (n.endsWith(".html")) return "text/html";
        if (n.endsWith(".js")) return "text/javascript";
        if (n.endsWith(".xml")) return "text/xml";
        if (n.endsWith(".txt")) return "text/plain";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }
}
