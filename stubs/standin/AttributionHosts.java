// Stand-in for the attribution services' tracker hosts (Adjust's and AppsFlyer's servers, not
// reachable from here): the device's network leads requests to the hosts *.adjust.example and
// *.appsflyer.example (a reserved name, so nothing else is meant) to the stand-in server, as an
// HTTP proxy would, and the server answers their tracker paths (/track/) with 200. Every other host
// goes the way it went before.
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public final class AttributionHosts extends ProxySelector {
    private static volatile Proxy proxy;
    private final ProxySelector before;

    private AttributionHosts(ProxySelector before) {
        this.before = before;
    }

    /** Leads the attribution hosts to the server (for HTTP clients built from now on) and answers their trackers. */
    public static synchronized void register(StandInServer server) {
        URI base = URI.create(server.base());
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(base.getHost(), base.getPort()));
        if (!(ProxySelector.getDefault() instanceof AttributionHosts)) {
            ProxySelector.setDefault(new AttributionHosts(ProxySelector.getDefault()));
        }
        server.route("/track/", exchange -> StandInServer.send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public List<Proxy> select(URI uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        if (host.endsWith(".adjust.example") || host.endsWith(".appsflyer.example")) return Collections.singletonList(proxy);
        return before != null ? before.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException e) {
        if (before != null) before.connectFailed(uri, address, e);
    }
}
