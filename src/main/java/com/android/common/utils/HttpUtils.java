/*
 * Builds course API requests from a Bundle and hands the HTTP work to com.fanzhou.util.HttpUtils.
 * toPairs turns each Bundle entry into a name/value pair, which doGet appends as a query string
 * and doPost sends as a form.
 */
package com.android.common.utils;

import android.os.Bundle;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程接口用的请求：参数放在 Bundle 里，GET 时接到查询串，POST 时作为表单发送。请求本身交给
 * com.fanzhou.util.HttpUtils；出错时返回 null。
 */
public class HttpUtils {

    private static final String ENCODE = "UTF-8";

    public static String getEncode() {
        return ENCODE;
    }

    public static String doGet(String url, Bundle params) {
        List<NameValuePair> pairs = toPairs(params);
        String query = com.fanzhou.util.HttpUtils.toQueryString(pairs);
        // Joins with & when the URL already has a query, otherwise with ?. For example, a?x=1 plus
        // y=2 gives a?x=1&y=2. An empty query leaves the URL as it is.
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        // The Bundle form always passes true, the flag the two-argument doGet exposes as
        // withLogin.
        return com.fanzhou.util.HttpUtils.get(full, true);
    }

    /** withLogin 为 false 时不带登录 Cookie。 */
    public static String doGet(String url, boolean withLogin) {
        return com.fanzhou.util.HttpUtils.get(url, withLogin);
    }

    public static String doPost(String url, Bundle params) {
        return com.fanzhou.util.HttpUtils.post(url, toPairs(params));
    }

    private static List<NameValuePair> toPairs(Bundle params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // A null value becomes an empty string and any other value uses toString, so an
                // int 3 is sent as 3. A null Bundle yields an empty list.
                pairs.add(new BasicNameValuePair(key, value == null ? "" : value.toString()));
            }
        }
        return pairs;
    }
}
