// Stand-in for the garmedex mediation layer's backend (the maker's servers, not reachable from
// here), as routes of the StandInServer: the app's config (stubs/data/garmedex/APPKEY.json),
// encrypted as the layer's Request expects it; the error and placements reports; the capping
// counts (stubs/data/garmedex/capping.json: shows allowed per placement and user); the analytics
// records. install() also adds its own network's ad server (GarmeDexAdServer) and points the
// layer's backend setting (network.Network.server) at both.
package standin;

import com.garmedex.mediationlayer.network.Network;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class GarmeDexBackend {
    /** The token that the layer's requests carry, and the config's key. */
    static final String AUTH = "YOUR_API_AUTH_TOKEN";

    private final StandInServer server;
    private final Map<String, Integer> shows = new HashMap<>();

    private GarmeDexBackend(StandInServer server) {
        this.server = server;
    }

    public static GarmeDexBackend install(StandInServer server) {
        GarmeDexBackend backend = new GarmeDexBackend(server);
        server.route("/prod.adbackend.example/api/cmediation", backend::config);
        server.route("/prod.adbackend.example/api/mediation/events", backend::capping);
        server.route("/prod.adbackend.example/api/waterfall-error-event", GarmeDexBackend::ok);
        server.route("/panel.adbackend.example/api/app-ad-placements", GarmeDexBackend::ok);
        server.route("/firehose.eu-west-1.amazonaws.com/", GarmeDexBackend::ok);
        GarmeDexAdServer.install(server);
        Network.server = server.base();
        return backend;
    }

    private static void ok(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
    }

    /** The config of the app named by the query's apphash, for a request whose Authorization the app made. */
    private void config(HttpExchange exchange) throws IOException {
        String app = form(exchange.getRequestURI().getRawQuery()).get("apphash");
        File file = new File(server.data(), "garmedex/" + app + ".json");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (!authorized(authorization, app)) {
            StandInServer.send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.UTF_8));
        } else if (!app.matches("[\\w-]+") || !file.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", "no such app".getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.send(exchange, 200, "text/plain", encrypt(new String(server.content(file), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Counts a show of a placement for a user: "true" while the placement may show again, "false" once capped. */
    private synchronized void capping(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(new String(server.readBody(exchange), StandardCharsets.UTF_8));
        String placement = params.get("ad_location");
        int allowed;
        try {
            allowed = new JSONObject(new String(server.content(new File(server.data(), "garmedex/capping.json")), StandardCharsets.UTF_8))
                    .optInt(placement, Integer.MAX_VALUE);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        String key = params.get("apphash") + "/" + params.get("user_id") + "/" + placement;
        int count = shows.merge(key, 1, Integer::sum);
        StandInServer.send(exchange, 200, "text/plain", String.valueOf(count < allowed).getBytes(StandardCharsets.UTF_8));
    }

    /** "mazinga " + Base64 of the app's encryption of the token, with the app key as the key. */
    private static boolean authorized(String authorization, String app) {
        try {
            String encrypted = new String(Base64.getDecoder().decode(authorization.substring("mazinga ".length())), StandardCharsets.UTF_8);
            byte[] raw = Base64.getMimeDecoder().decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(app), new IvParameterSpec(raw, 0, 16));
            return AUTH.equals(new String(cipher.doFinal(raw, 16, raw.length - 16), StandardCharsets.UTF_8));
        } catch (RuntimeException | GeneralSecurityException e) {
            return false;
        }
    }

    /** Base64 of a random IV and the AES-128-CBC of the text, keyed by the token. */
    static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(AUTH), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(ByteBuffer.allocate(16 + encrypted.length).put(iv).put(encrypted).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first 16 hex digits of the text's SHA-256, as an AES-128 key. */
    private static SecretKeySpec key(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(String.format("%064x", new BigInteger(1, digest)).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES");
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null) return params;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }
}
