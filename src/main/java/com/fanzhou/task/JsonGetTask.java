/*
 * Fetches url with HttpUtils.get in the background, parses the reply into a TData of type, and
 * hands it to the listener.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

/**
 * GET url，把应答的 data 读成 type，结果 TData 交给监听。
 */
public class JsonGetTask<T> extends MyAsyncTask<String, Object, TData<T>> {

    private final String url;
    private final Class<T> type;

    public JsonGetTask(Context context, String url, Class<T> type, AsyncTaskListener listener) {
        this.url = url;
        this.type = type;
        setListener(listener);
    }

    @Override
    protected TData<T> doInBackground(String... args) {
        // The listener receives this TData as an Object and must cast it back.
        return JsonHelper.getInstance().toTData(HttpUtils.get(url), type);
    }
}
