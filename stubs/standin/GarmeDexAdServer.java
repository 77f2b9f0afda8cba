// Stand-in for the ad server of the garmedex layer's own network (cc/Network: the maker's SSP and
// campaign panel, not reachable from here), as routes of the StandInServer. A request names its
// campaign (hashcmpg) and format (1 banner, 2 interstitial, 3 video, 4 rewarded video); the answer
// is the campaign's ad, stubs/data/garmedex/cc/CAMPAIGN.json, when its format fits, else a no fill.
// The ads' pages load stubs/data/garmedex/cc/player.js; their impression pixels come back to /pixel.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GarmeDexAdServer {
    private static final Map<String, String> FORMATS = new HashMap<>();

    static {
        FORMATS.put("1", "banner");
        FORMATS.put("2", "interstitial");
        FORMATS.put("3", "interstitial");
        FORMATS.put("4", "rewarded_video");
    }

    private final StandInServer server;

    private GarmeDexAdServer(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer server) {
        GarmeDexAdServer ads = new GarmeDexAdServer(server);
        server.route("/rtb.example/ssp.php", ads::ad);
        server.route("/panel-api.example/api/campaign-get-assets", ads::ad);
        server.route("/garmedex/cc/pixel", exchange -> StandInServer.send(exchange, 200, "image/gif", new byte[0]));
    }

    private void ad(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : new String(server.readBody(exchange), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String campaign = String.valueOf(params.get("hashcmpg"));
        File file = new File(server.data(), "garmedex/cc/" + campaign + ".json");
        String answer = "{\"status\":\"nofill\",\"code\":204}";
        if (campaign.matches("[\\w-]+") && file.isFile()) {
            String ad = new String(server.content(file), StandardCharsets.UTF_8);
            try {
                if (new JSONObject(ad).getString("format").equals(FORMATS.get(params.get("format")))) answer = ad;
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        StandInServer.send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }
}
