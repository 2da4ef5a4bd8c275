/*
 * Joins a query string built from a parameter list onto a base url.
 */
package com.fanzhou.util;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 拼接带参数的地址。
 */
public class UrlUtil {

    /** 把参数编码后接到 url 后面；url 已有查询串时用 & 连接。 */
    public static String buildUrl(String url, List<? extends NameValuePair> params) {
        String query = HttpUtils.toQueryString(params);
        if (query.isEmpty()) {
            return url;
        }
        // A url that already has a ? gets &, so "a?x=1" with "y=2" becomes "a?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
