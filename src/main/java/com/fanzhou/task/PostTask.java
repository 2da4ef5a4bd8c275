/*
 * Sends params to url on a background thread, parses the reply into a TData of type, and gives it
 * to the listener on the main thread.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 以表单 POST 参数到 url，把应答的 data 读成 type，结果 TData 交给监听。
 */
public class PostTask<T> extends MyAsyncTask<String, Object, TData<T>> {

    private final String url;
    private final List<? extends NameValuePair> params;
    private final Class<T> type;

    public PostTask(Context context, String url, List<? extends NameValuePair> params, Class<T> type,
            AsyncTaskListener listener) {
        this.url = url;
        this.params = params;
        this.type = type;
        // A later setListener or setCallback on this task replaces this listener.
        setListener(listener);
    }

    @Override
    protected TData<T> doInBackground(String... args) {
        // The listener gets this TData as an Object and must cast it back.
        return JsonHelper.getInstance().toTData(HttpUtils.request(url, params), type);
    }
}
