/*
 * Fetches url with HttpUtils.get on a background thread and parses the reply into a TDataList page
 * of type for the listener.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.HttpUtils;

/**
 * GET url，把应答的 data 读成一页 type 的列表，结果 TDataList 交给监听。
 */
public class DataLoaderTask<T> extends MyAsyncTask<String, Object, TDataList<T>> {

    private final String url;
    private final Class<T> type;

    public DataLoaderTask(Context context, String url, Class<T> type, AsyncTaskListener listener) {
        this.url = url;
        this.type = type;
        setListener(listener);
    }

    @Override
    protected TDataList<T> doInBackground(String... args) {
        // Unlike the TMsgList tasks, the result wraps a TList with paging counts.
        return JsonHelper.getInstance().toTDataList(HttpUtils.get(url), type);
    }
}
