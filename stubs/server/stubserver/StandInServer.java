// Stand-in for the maker's servers (config, stats, own banner ads, cross-promotion): serves the files
// in stubs/server/data to clients that use it as their proxy (http.proxyHost, http.proxyPort).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {
    private static final Path DATA = Paths.get("stubs/server/data");

    private final HttpServer mServer;
    private final List<String> mRequests = new ArrayList<>();
    private final Map<String, String> mConfigs = new ConcurrentHashMap<>();

    private StandInServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** Path and query of each request received so far, in order. */
    public synchronized List<String> getRequests() {
        return new ArrayList<>(mRequests);
    }

    /** Serves json as the config of app, and as its own-ad params, in place of a data file. */
    public void putConfig(String app, String json) {
        mConfigs.put(app, json);
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = (uri.getHost() != null) ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        String request = path + ((uri.getRawQuery() != null) ? "?" + uri.getRawQuery() : "");
        synchronized (this) {
            mRequests.add(request);
        }

        String file = null;
        if (path.endsWith(".png")) {
            file = "placeholder.png";
        } else if (host.equals("opt.config.example") && path.equals("/sdk/")) {
            file = "config_" + param(uri.getQuery(), "app") + ".json";
        } else if (host.equals("opt.stats.example") && path.startsWith("/sdk/")) {
            file = "";
        } else if (host.equals("opt.adnetwork.example")) {
            file = path.equals("/internal/") ? "ad.html" : path.equals("/sdk/") ? "ad_params.json" : null;
        } else if (host.equals("opt.adserver.example")) {
            file = path.equals("/cr/json") ? "cr_params.json" : path.equals("/cr/html") ? "cr_page.html" : null;
        }

        boolean perApp = host.equals("opt.config.example") || "ad_params.json".equals(file);
        String config = perApp ? mConfigs.get(param(uri.getQuery(), "app")) : null;
        Path data = (file != null && !file.isEmpty()) ? DATA.resolve(file) : null;
        int code = (file == null || (config == null && data != null && !Files.isRegularFile(data))) ? 404 : 200;
        System.out.println("[stand-in server] " + code + " " + host + request);
        try {
            if (code == 200 && data != null) {
                byte[] body = (config != null) ? config.getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(data);
                // Images go as octet-stream: for image/png the JVM's URL.getContent() gives an AWT
                // image where Android gives the stream that the ad code reads.
                exchange.getResponseHeaders().set("Content-Type", file.endsWith(".png") ? "application/octet-stream"
                        : file.endsWith(".json") ? "application/json" : "text/html");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(code, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return "";
    }
}
