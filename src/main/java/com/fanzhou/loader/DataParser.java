/*
 * Parses the raw response held in a loader Result, in place. Every public method first runs parse,
 * which fills status and message and returns the JSON object or null. parseObject and parseList
 * then read "data" only when that step succeeded with status 1. Empty raw data gets NO_RESPONSE
 * and any other failure status 0 with the message ErrorUtils gives, so the Result is the only
 * output.
 */
package com.fanzhou.loader;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.util.ErrorUtils;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 解析 Result 里的原始应答 {"result": 1, "msg": ..., "errorMsg": ..., "data": ...}：result 成为 status，
 * 成功时 msg、失败时 errorMsg 成为 message；data 按需要读成对象或列表放进 Result 的 data。
 * 没有应答或不能解析时 status 为 0，message 说明原因。
 */
public class DataParser {

    /**
     * Sets only status and message; data stays as it was.
     */
    public static void parseResultStatus(Context context, Result result) {
        parse(context, result);
    }

    /** 成功时把 data 读成 type 放进 result。 */
    public static <T> void parseObject(Context context, Result result, Class<T> type) {
        JSONObject json = parse(context, result);
        if (json != null && result.getStatus() == 1) {
            try {
                result.setData(JsonHelper.getInstance().read(json, "data", type));
            } catch (RuntimeException e) {
                fail(context, result, e);
            }
        }
    }

    /** 成功时把 data {"list": [...], "allCount": n} 读成 ListData 放进 result；list 缺省时为空列表。 */
    public static <T> void parseList(Context context, Result result, Class<T> type) {
        JSONObject json = parse(context, result);
        if (json != null && result.getStatus() == 1) {
            try {
                JSONObject data = json.optJSONObject("data");
                ListData<T> listData = new ListData<T>();
                List<T> list = data == null ? null : JsonHelper.getInstance().readList(data, "list", type);
                listData.setList(list == null ? new ArrayList<T>() : list);
                // Without a data object the count is 0 alongside the empty list.
                listData.setAllCount(data == null ? 0 : data.optInt("allCount"));
                result.setData(listData);
            } catch (Exception e) {
                fail(context, result, e);
            }
        }
    }

    /** 泛型类型 raw&lt;args&gt;，供 Gson 解析，例如 type(TopTopicList.class, Topic.class)。 */
    public static ParameterizedType type(final Class<?> raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                // The array is cloned so a caller changing the returned array cannot change this
                // type.
                return args.clone();
            }

            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type getOwnerType() {
                // A null owner marks raw as a top-level type.
                return null;
            }

            @Override
            public String toString() {
                // For example, type(List.class, String.class) prints java.util.List[class
                // java.lang.String].
                return raw.getName() + Arrays.toString(args);
            }
        };
    }

    private static JSONObject parse(Context context, Result result) {
        String raw = result.getRawData();
        if (raw == null || raw.isEmpty()) {
            result.setStatus(0);
            result.setMessage(JsonHelper.NO_RESPONSE);
            return null;
        }
        try {
            JSONObject json = new JSONObject(raw);
            result.setStatus(json.optInt("result"));
            // A missing "result" reads as 0, so the message then comes from errorMsg.
            result.setMessage(result.getStatus() == 1 ? json.optString("msg") : json.optString("errorMsg"));
            return json;
        } catch (Exception e) {
            fail(context, result, e);
            return null;
        }
    }

    private static void fail(Context context, Result result, Exception e) {
        result.setStatus(0);
        result.setMessage(ErrorUtils.getErrorMessage(context, e));
    }
}
