// Stand-in for the io.tormera ad SDK's backend (the maker's servers, not reachable from here), on
// the stand-in server: the manifest for the API keys it holds (stubs/data/tormera/keys.txt) and 409
// for any other key, the analytics and mmp-tracker uploads, and the ads' tracker URLs. Every
// request is recorded and printed by the server.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class TormeraBackend {
    private TormeraBackend() {}

    /** Registers the backend's routes on the server and points the SDK at it. */
    public static void register(StandInServer server) {
        io.tormera.sdk.ServiceLocator.INSTANCE.setServerAddress(server.base());

        File folder = new File(server.data(), "tormera");
        server.route("/api/v1/manifest/", exchange -> {
            String key = exchange.getRequestHeaders().getFirst("apiKey");
            List<String> keys = Files.readAllLines(new File(folder, "keys.txt").toPath(), StandardCharsets.UTF_8);
            if (!"GET".equals(exchange.getRequestMethod()) || key == null || !keys.contains(key)) {
                StandInServer.send(exchange, 409, "application/json", "{\"error\":\"api key mismatch\"}".getBytes(StandardCharsets.UTF_8));
            } else {
                // a key may have its own manifest (manifest-KEY.json), else the common one
                File own = new File(folder, "manifest-" + key + ".json");
                StandInServer.send(exchange, 200, "application/json", server.content(own.isFile() ? own : new File(folder, "manifest.json")));
            }
        });
        server.route("/api/v1/analytics/", exchange -> accept(exchange));
        server.route("/tormera/track/", exchange -> accept(exchange));
    }

    private static void accept(com.sun.net.httpserver.HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
    }
}
