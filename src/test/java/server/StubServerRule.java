package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Starts stubs/server once per test JVM and sets the native stand-in's settings (NativeSettings) before any app class
 * loads, so that JdkmdenJav gives the local URLs. Use it as a class rule; it runs outside the Robolectric sandbox:
 * <pre>@ClassRule public static final StubServerRule SERVER = new StubServerRule();</pre>
 * Test code inside the sandbox has its own copy of the server's classes: read its state over HTTP (hits, last).
 */
public class StubServerRule implements TestRule {

    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                NativeSettings.apply();
                StubServer.startOnce();
                base.evaluate();
            }
        };
    }

    /** How many times the server was asked for host + path (path without the query; "" for the whole host). */
    public static int hits(String host, String path) throws IOException {
        return Integer.parseInt(get("http://localhost/__hits/" + host + path).trim());
    }

    /** The last request to host + path: its raw query, a line break, its body; null when none came. */
    public static String last(String host, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost/__last/" + host + path).openConnection();
        if (c.getResponseCode() == 404) return null;
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
