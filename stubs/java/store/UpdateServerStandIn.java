// Stand-in for the app store's update-check server: a small HTTP server on loopback that compares
// the version asked about with the newest version in its own setting. Tests and the start command start it and point the
// app's "update_server_url" setting at url().
package store;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServerStandIn implements AutoCloseable {
    private final HttpServer server;
    private final String appId;
    private volatile long newestVersion;

    /** Serves appId, whose newest version in the store is newestVersion. */
    public UpdateServerStandIn(String appId, long newestVersion) throws IOException {
        this.appId = appId;
        this.newestVersion = newestVersion;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/updateCheck", exchange -> {
            Map<String, String> q = new HashMap<>();
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                for (String p : query.split("&")) {
                    int i = p.indexOf('=');
                    if (i > 0) {
                        q.put(p.substring(0, i), p.substring(i + 1));
                    }
                }
            }
            int result;
            if (!this.appId.equals(q.get("appId"))) {
                result = 0;
            } else {
                long asked;
                try {
                    asked = Long.parseLong(q.getOrDefault("versionCode", "0"));
                } catch (NumberFormatException e) {
                    asked = 0;
                }
                result = asked < this.newestVersion ? 2 : 1;
            }
            byte[] body = ("resultCode=" + result + "\nversionCode=" + this.newestVersion + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void setNewestVersion(long version) {
        newestVersion = version;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/updateCheck";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
