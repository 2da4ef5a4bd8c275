/*
 * Background request whose reply JsonHelper parses into a TMsgList of type, delivered to the
 * listener on the main thread. There are two constructors: with and without form params.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 请求 url，把应答的 msg 数组读成 type 的列表，结果 TMsgList 交给监听。有参数时 POST 表单，没有时 GET。
 */
public class DataLoadTask<T> extends MyAsyncTask<String, Object, TMsgList<T>> {

    private final String url;
    private final List<? extends NameValuePair> params;
    private final Class<T> type;

    public DataLoadTask(Context context, String url, Class<T> type, AsyncTaskListener listener) {
        // The short form passes null as params; what request that produces is left to
        // HttpUtils.request.
        this(context, url, null, type, listener);
    }

    public DataLoadTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
            AsyncTaskListener listener) {
        this.url = url;
        this.params = params;
        this.type = type;
        // Stored in MyAsyncTask's single listener field, so a later setListener or setCallback
        // replaces it.
        setListener(listener);
    }

    @Override
    protected TMsgList<T> doInBackground(String... args) {
        // Runs off the main thread. The listener receives the result as an Object and casts it to
        // TMsgList.
        return JsonHelper.getInstance().toTMsgList(HttpUtils.request(url, params), type);
    }
}
