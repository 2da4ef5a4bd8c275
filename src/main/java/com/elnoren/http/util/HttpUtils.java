package com.elnoren.http.util;

import com.elnoren.http.client.HttpRequest;

/**
 * HTTP GET of a text response; null when the request fails.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static String getString(String url) {
        return HttpRequest.get(url);
    }
}
