/*
 * Fetches a URL with GET and returns the body as UTF-8 text. I/O failures and non-2xx statuses
 * both come back as null, so callers check a single value. The connect and read timeouts are each
 * 20 seconds, and once a connection is opened it is disconnected in finally, even on an early
 * return.
 */
package com.elnoren.http.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET of a text response.
 */
public final class HttpRequest {

    private static final int TIMEOUT_MS = 20000;

    private HttpRequest() {
    }

    /**
     * The body of a successful (2xx) GET as UTF-8 text, or null when the request fails.
     */
    public static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Returns null before any body is read, so 304 and 404 both give null, while 200 and
            // 204 go on to read.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Copies in 8 KB chunks until read returns -1. Decoding only once at the end
                // avoids splitting a multi-byte UTF-8 character across two chunks.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
