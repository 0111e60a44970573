// Stand-in for the servers the app calls and can't reach here (its API, video site, Google pages, ipify, media).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the servers this machine can't reach: the app's API (api.example), the video
 * site (video.example), the suggestion service, the public-IP service, the lyric search page, the audio files and
 * the thumbnails. HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443; the code's fixed host names reach it through the
 * JVM hosts file and trust store (-Djdk.net.hosts.file, -Djavax.net.ssl.trustStore), its hidden base URLs through
 * the native stand-in's settings (NativeSettings). Requests are dispatched on the Host header to the handlers
 * registered with route(host, pathPrefix, handler); each host's handlers live in their own file and are installed
 * in installRoutes(). Tests read hit counts over HTTP: GET http://localhost/__hits/<host>/<path> (the count of that
 * path; no path: of the whole host) and GET http://localhost/__last/<host>/<path> (the last query and body).
 */
public class StubServer {

    static final char[] PASSWORD = "changeit".toCharArray();
    static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
    static final Map<String, String> LAST = new ConcurrentHashMap<>();
    static HttpServer http;
    static HttpsServer https;

    static class Route {
        final String host;
        final String prefix;
        final HttpHandler handler;

        Route(String host, String prefix, HttpHandler handler) {
            this.host = host;
            this.prefix = prefix;
            this.handler = handler;
        }
    }

    /** Registers a handler for the requests to host (exact, lower case) whose path starts with pathPrefix. */
    public static void route(String host, String pathPrefix, HttpHandler handler) {
        ROUTES.add(new Route(host, pathPrefix, handler));
    }

    static void installRoutes() {
        route("localhost", "/__hits/", StubServer::hits);
        route("localhost", "/__last/", StubServer::last);
        route("api.ipify.org", "/", ex -> Http.text(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress()));
        ApiHandler.install("api.example");
        Media.install();
        Google.install();
        VideoSite.install("video.example");
        VideoWatchPages.install("video.example");
    }

    /**
     * Starts the server for the tests, once per JVM; a no-op with -Dstub.server.external=true (one runs already).
     * Each Robolectric sandbox loads its own copy of this class, so "started" is kept in a JVM-wide property.
     */
    public static synchronized void startOnce() throws Exception {
        if (http != null || Boolean.getBoolean("stub.server.external") || Boolean.getBoolean("stub.server.running")) return;
        installRoutes();
        SSLContext tls = tls();
        // Only one process can hold ports 80/443: wait a while for another test JVM to let them go.
        for (int attempt = 0; ; attempt++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (BindException e) {
                if (http != null) http.stop(0);
                http = null;
                if (attempt >= 240) throw e;
                Thread.sleep(500);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty("stub.server.running", "true");
    }

    /**
     * TLS from Conscrypt when it is on the class path: inside the Robolectric JVM Conscrypt is the first provider and
     * a SunJSSE server fails its handshakes; standalone without it, the JDK's default.
     */
    static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.server.keystore", "target/net/server.p12"))) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext tls;
        try {
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null);
            tls = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            tls = SSLContext.getInstance("TLS");
        }
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    static String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase();
    }

    static void dispatch(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = host(ex);
            String path = ex.getRequestURI().getRawPath();
            Route best = null;
            for (Route r : ROUTES) {
                if (r.host.equals(host) && path.startsWith(r.prefix) && (best == null || r.prefix.length() > best.prefix.length())) {
                    best = r;
                }
            }
            if (!path.startsWith("/__")) {
                HITS.computeIfAbsent(host + path, k -> new AtomicInteger()).incrementAndGet();
                String q = ex.getRequestURI().getRawQuery();
                LAST.put(host + path, (q == null ? "" : q) + "\n" + new String(body, StandardCharsets.UTF_8));
            }
            if (best == null) {
                Http.text(ex, 404, "text/plain", "no stub for " + host + path);
            } else {
                best.handler.handle(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Http.text(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    static void hits(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getRawPath().substring("/__hits/".length());
        int count = 0;
        for (Map.Entry<String, AtomicInteger> e : HITS.entrySet()) {
            if (key.contains("/") ? e.getKey().equals(key) : e.getKey().startsWith(key + "/")) count += e.getValue().get();
        }
        Http.text(ex, 200, "text/plain", String.valueOf(count));
    }

    static void last(HttpExchange ex) throws IOException {
        String last = LAST.get(ex.getRequestURI().getRawPath().substring("/__last/".length()));
        Http.text(ex, last == null ? 404 : 200, "text/plain", last == null ? "" : last);
    }

    /** Standalone: java -cp <classes>:<dependencies> server.StubServer (ports 80/443 need root). */
    public static void main(String[] args) throws Exception {
        System.clearProperty("stub.server.external");
        startOnce();
        System.out.println("stub server: http://127.0.0.1:80 and https://127.0.0.1:443");
    }
}
