// Helpers of the stand-in servers (stubs/server): query parameters and answers.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small helpers for the stub server's handlers: query parameters, answers. */
public class Http {

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The decoded query parameters ("+" and %20 are spaces); the first value of a repeated name wins. */
    public static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return params;
    }

    public static String param(HttpExchange ex, String name) {
        String value = query(ex).get(name);
        return value == null ? "" : value;
    }

    public static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** "https://host/" of the request, for links back to this server (e.g. trackUrl). */
    public static String base(HttpExchange ex) {
        return (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + StubServer.host(ex) + "/";
    }

    public static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    public static void json(HttpExchange ex, Object value) throws IOException {
        json(ex, 200, value);
    }

    public static void json(HttpExchange ex, int status, Object value) throws IOException {
        send(ex, status, "application/json; charset=UTF-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    public static void text(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
