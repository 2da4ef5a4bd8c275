/*
 * Background request whose reply JsonHelper reads into a TMsg of type, handed to the listener on
 * the main thread. It can be built with or without form params.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 请求 url，把应答的 msg 读成 type，结果 TMsg 交给监听。有参数时 POST 表单，没有时 GET。
 */
public class JsonTask<T> extends MyAsyncTask<String, Object, TMsg<T>> {

    private final String url;
    private final List<? extends NameValuePair> params;
    private final Class<T> type;

    public JsonTask(Context context, String url, Class<T> type, AsyncTaskListener listener) {
        // Passes null as params; what request that produces is left to HttpUtils.request.
        this(context, url, null, type, listener);
    }

    public JsonTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
            AsyncTaskListener listener) {
        this.url = url;
        this.params = params;
        this.type = type;
        setListener(listener);
    }

    @Override
    protected TMsg<T> doInBackground(String... args) {
        // Runs on the background thread, and its return value becomes onPostExecute's argument.
        return JsonHelper.getInstance().toTMsg(HttpUtils.request(url, params), type);
    }

    /** 在这里声明，子类可以按 TMsg 覆盖。 */
    @Override
    protected void onPostExecute(TMsg<T> result) {
        // Forwards to MyAsyncTask, which hands the result to the listener and the result listener.
        // An override that does not call super stops all delivery.
        super.onPostExecute(result);
    }
}
