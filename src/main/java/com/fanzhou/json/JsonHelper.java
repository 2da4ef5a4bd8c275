/*
 * Turns server response text into the TData, TDataList, TMsg and TMsgList wrappers. Each to*
 * method parses the text once, copies result, msg and errorMsg, and only then reads the payload
 * through read, readList or readPage, all of which end in convert. Any exception along the way,
 * from org.json or from Gson, is caught in the same method and turns the wrapper into a failure,
 * so callers never get an exception.
 */
package com.fanzhou.json;

import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.to.TMsg;
import com.fanzhou.to.TMsgList;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 把服务器的 JSON 读成对象：String 取原文，JSONObject 和 JSONArray 原样返回，其余类型交给 Gson。
 * 应答统一是 {"result": 1, "msg": ..., "errorMsg": ..., "data": ...}，result 为 1 表示成功；
 * 没有应答或应答不能解析时得到 result 0 和说明原因的 errorMsg。
 */
public class JsonHelper {

    /**
     * One instance, and so one Gson, is shared by every loader's background thread; Gson instances
     * are thread-safe.
     */
    private static final JsonHelper INSTANCE = new JsonHelper();

    private final Gson gson = new Gson();

    public static JsonHelper getInstance() {
        return INSTANCE;
    }

    public static final String NO_RESPONSE = "网络连接失败，请稍后重试";
    public static final String BAD_RESPONSE = "数据解析失败";

    /** 应答的 data 读成 type，msg 是提示文字。 */
    public <T> TData<T> toTData(String text, Class<T> type) {
        TData<T> data = new TData<T>();
        // Only this wrapper keeps the raw response text, and it keeps it even when parsing fails.
        data.setJson(text);
        try {
            JSONObject json = parseResponse(text);
            // optInt gives 0 when "result" is missing or not a number, so such a response counts
            // as failed.
            data.setResult(json.optInt("result"));
            data.setMsg(json.optString("msg"));
            data.setErrorMsg(json.optString("errorMsg"));
            // A String payload is read even on failure, so the caller still gets the data text;
            // for example, {"result":0,"data":"x"} yields data "x".
            if (data.getResult() == 1 || type == String.class) {
                data.setData(read(json, "data", type));
            }
        } catch (Exception e) {
            // Result is reset here because it may already be 1 when reading the payload threw,
            // such as on a Gson syntax error.
            data.setResult(0);
            data.setErrorMsg(text == null || text.isEmpty() ? NO_RESPONSE : BAD_RESPONSE);
        }
        return data;
    }

    /** 应答的 data 是一页列表 {"list": [...], "allCount": n, ...}；成功时 data 不为 null。 */
    public <T> TDataList<T> toTDataList(String text, Class<T> type) {
        TDataList<T> data = new TDataList<T>();
        try {
            JSONObject json = parseResponse(text);
            data.setResult(json.optInt("result"));
            data.setMsg(json.optString("msg"));
            data.setErrorMsg(json.optString("errorMsg"));
            if (data.getResult() == 1) {
                data.setData(readPage(json, "data", type));
            }
        } catch (Exception e) {
            data.setResult(0);
            data.setErrorMsg(text == null || text.isEmpty() ? NO_RESPONSE : BAD_RESPONSE);
        }
        return data;
    }

    /** 应答的 msg 读成 type。 */
    public <T> TMsg<T> toTMsg(String text, Class<T> type) {
        TMsg<T> msg = new TMsg<T>();
        try {
            JSONObject json = parseResponse(text);
            msg.setResult(json.optInt("result"));
            msg.setErrorMsg(json.optString("errorMsg"));
            if (msg.getResult() == 1 || type == String.class) {
                msg.setMsg(read(json, "msg", type));
            }
        } catch (Exception e) {
            msg.setResult(0);
            msg.setErrorMsg(text == null || text.isEmpty() ? NO_RESPONSE : BAD_RESPONSE);
        }
        return msg;
    }

    /** 应答的 msg 是数组，每项读成 type；成功时 msg 不为 null。 */
    public <T> TMsgList<T> toTMsgList(String text, Class<T> type) {
        TMsgList<T> msg = new TMsgList<T>();
        try {
            JSONObject json = parseResponse(text);
            msg.setResult(json.optInt("result"));
            msg.setErrorMsg(json.optString("errorMsg"));
            if (msg.getResult() == 1) {
                List<T> list = readList(json, "msg", type);
                // readList returns null only for a missing or JSON-null key.
                msg.setMsg(list == null ? new ArrayList<T>() : list);
            }
        } catch (Exception e) {
            msg.setResult(0);
            msg.setErrorMsg(text == null || text.isEmpty() ? NO_RESPONSE : BAD_RESPONSE);
        }
        return msg;
    }

    private static JSONObject parseResponse(String text) throws JSONException {
        if (text == null || text.isEmpty()) {
            // The error is thrown rather than returned so the caller's catch can tell empty text
            // (NO_RESPONSE) from unparseable text (BAD_RESPONSE) by checking the text again.
            throw new JSONException("没有应答");
        }
        return new JSONObject(text);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** 读 json 里 key 对应的值；没有这个键或值为 null 时返回 null。 */
    public <T> T read(JSONObject json, String key, Class<T> type) {
        return convert(json.opt(key), type);
    }

    /** 读 json 里 key 对应的数组；值是数组的文本时先解析它。没有这个键时返回 null。 */
    public <T> List<T> readList(JSONObject json, String key, Class<T> type) throws JSONException {
        Object value = json.opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // A string value is parsed as array text, as in "[1,2]"; a string or object that is not
        // array text throws JSONException.
        JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
        List<T> list = new ArrayList<T>();
        for (int i = 0; i < array.length(); i++) {
            list.add(convert(array.opt(i), type));
        }
        return list;
    }

    /** 读一页列表 {"list": [...], "allCount": n, "pageCount": n, "page": n}；list 缺省时为空列表。 */
    public <T> TList<T> readPage(JSONObject json, String key, Class<T> type) throws JSONException {
        TList<T> page = new TList<T>();
        // optJSONObject gives null when the key is missing or not an object; the counts are then
        // left unset.
        JSONObject data = json.optJSONObject(key);
        List<T> list = data == null ? null : readList(data, "list", type);
        page.setList(list == null ? new ArrayList<T>() : list);
        if (data != null) {
            page.setAllCount(data.optInt("allCount"));
            page.setPageCount(data.optInt("pageCount"));
            page.setPage(data.optInt("page"));
        }
        return page;
    }

    @SuppressWarnings("unchecked")
    private <T> T convert(Object value, Class<T> type) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // String is checked first so that an object or array value becomes its JSON text, as
        // {"a":1} gives "{\"a\":1}", and a number becomes its digits.
        if (type == String.class) {
            return (T) value.toString();
        }
        // Types that org.json already produced, such as JSONObject, JSONArray, Integer or Boolean,
        // are returned unchanged.
        if (type.isInstance(value)) {
            return (T) value;
        }
        // Anything else is written back to text and handed to Gson; for example, a Long type with
        // the value 5 parses "5". Gson errors are runtime exceptions, which the to* methods catch.
        return gson.fromJson(value.toString(), type);
    }
}
