package com.android.common.utils;

import org.json.JSONObject;

/**
 * 读 JSON 字段。
 */
public class JsonUtils {

    /** 字段的文字；没有这个字段或值为 null 时返回 null。 */
    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key);
    }
}
