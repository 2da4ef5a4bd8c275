/*
 * Delegates to JsonUtils.getString, so it returns null for a missing or null field.
 */
package com.android.common.utils;

import org.json.JSONObject;

/**
 * 读 JSON 字段，同 JsonUtils。
 */
public class JsonUtil {

    public static String getString(JSONObject json, String key) {
        return JsonUtils.getString(json, key);
    }
}
