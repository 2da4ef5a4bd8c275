package com.elnoren.http.util;

import com.elnoren.http.client.HttpRequest;

/**
 * HTTP GET of a text response; null when the request fails.
 */
public final class HttpUtil {

    private HttpUtil() {
    }

    public static String get(String url) {
        return HttpRequest.get(url);
    }
}
