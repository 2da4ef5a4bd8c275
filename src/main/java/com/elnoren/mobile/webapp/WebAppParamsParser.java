/*
 * Reads the JSON string that a page sends into a WebViewerParams object, returning null for any
 * input that cannot be parsed.
 */
package com.elnoren.mobile.webapp;

import org.json.JSONObject;

/**
 * 把网页发来的 JSON（url、title、content、imgUrl、toolbarType 等）读成打开参数。
 */
public class WebAppParamsParser {

    /**
     * 不是 JSON 时返回 null。
     */
    public static WebViewerParams parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            WebViewerParams params = new WebViewerParams();
            // optString returns "" for a missing key, so absent url, title, content and imgUrl
            // become empty strings rather than null.
            params.setUrl(obj.optString("url"));
            params.setTitle(obj.optString("title"));
            params.setContent(obj.optString("content"));
            params.setImgUrl(obj.optString("imgUrl"));
            // The JSON key toolbarType is stored in useClientTool; when it is absent, the params
            // default of 1 is kept.
            params.setUseClientTool(obj.optInt("toolbarType", params.getUseClientTool()));
            // Unlike the other strings, extras stays null when absent.
            params.setExtras(obj.optString("extras", null));
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
