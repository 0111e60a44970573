/*
 * The one-argument downloadPageSource delegates with an empty header map. The two-argument form
 * does the request, the status check and the read in one call, and disconnects in finally on
 * success and on failure alike.
 */
package com.lanlevan.musicdownloader.app.ext.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches a page's source with a plain HTTP GET.
 */
public class HTTPUtility {

    public static String downloadPageSource(String url) throws IOException {
        return downloadPageSource(url, new HashMap<String, String>());
    }

    /**
     * Sends the headers with the request and returns the body as UTF-8 text; a status of 400 or
     * more throws an IOException.
     */
    public static String downloadPageSource(String url, HashMap<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each of connect and read is limited to 15 seconds; a timeout surfaces as an
            // IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // getResponseCode sends the request, so every header must be set before this line.
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The whole body is kept in memory before it is decoded.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Decoded as UTF-8 whatever charset the response declares.
                return out.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
