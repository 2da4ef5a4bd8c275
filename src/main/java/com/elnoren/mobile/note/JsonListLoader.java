/*
 * Generic AsyncTaskLoader that fetches JSON from a URL and turns its "data" field into a TListData
 * of the given element class. Request settings come from the Bundle: with no "nameValuePairs" it
 * sends a GET, otherwise a POST. Each failure path, from an empty URL or empty body to a thrown
 * exception, returns a TListData marked unsuccessful with a message instead of throwing.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.elnoren.core.util.StringUtil;
import com.fanzhou.core.R;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class JsonListLoader<T> extends AsyncTaskLoader {
    private Context context;

    private String url;
    private List<NameValuePair> nameValuePairs;
    private Class clazz;
    private boolean secure;
    private boolean flag;

    /**
     * Expects "url" and, optionally, a Serializable "nameValuePairs" list in args. This
     * constructor leaves flag false.
     */
    public JsonListLoader(Context context, Bundle args, Class clazz, boolean secure) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.clazz = clazz;
        this.secure = secure;
    }

    public JsonListLoader(Context context, Bundle args, Class clazz, boolean secure, boolean flag) {
        super(context);
        this.context = context;
        url = args.getString("url");
        nameValuePairs = (List<NameValuePair>) args.getSerializable("nameValuePairs");
        this.clazz = clazz;
        this.secure = secure;
        this.flag = flag;
    }

    @Override
    public Object loadInBackground() {
        return loadData();
    }

    public TListData<T> loadData() {
        TListData<T> result = null;

        try {
            if (StringUtil.isEmpty(url)) {
                result = buildErrorData(context, null, context.getString(R.string.exception_url_is_empty));
            } else {
                String json;
                if (nameValuePairs == null) {
                    json = HttpUtils.get(url, secure);
                } else {
                    // flag is passed only to the POST call.
                    json = HttpUtils.post(url, nameValuePairs, secure, flag);
                }
                if (StringUtil.isEmpty(json)) {
                    result = buildErrorData(context, null, context.getString(R.string.exception_data_is_empty));
                } else {
                    JSONObject jso = new JSONObject(json);
                    // A missing or zero "result" counts as failure, and the server's "errorMsg"
                    // becomes the message.
                    int resultStatus = jso.optInt("result", 0);
                    if (resultStatus == 0) {
                        String errorMsg = jso.optString("errorMsg");
                        result = buildErrorData(context, null, errorMsg);
                    } else {
                        // The runtime type TListData<clazz> tells Gson to build elements of clazz.
                        // With only the raw class it would not know the element type.
                        ParameterizedType type = parameterizedTypeOf(TListData.class, clazz);
                        Gson gson = new Gson();
                        result = (TListData<T>) gson.fromJson(jso.optString("data"), type);
                        result.setResult(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a JSON parse error, becomes an error result whose message
            // comes from AvatarLoader.getErrorMessage.
            result = buildErrorData(context, e, null);
        }

        return result;
    }

    private TListData<T> buildErrorData(Context context, Exception e, String msg) {
        TListData<T> result = new TListData<T>();
        result.setResult(false);
        if (e != null) {
            result.setMsg(AvatarLoader.getErrorMessage(context, e));
        } else {
            result.setMsg(msg);
        }
        return result;
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load each time loading starts, so an earlier result is never reused.
        forceLoad();
    }

    /**
     * Builds the ParameterizedType that the Gson call above needs, from a raw type and its type
     * arguments.
     */
    static ParameterizedType parameterizedTypeOf(final Class<?> rawType, final Type... typeargs) {
        return new ParameterizedTypeImpl(typeargs, rawType);
    }
}
