/*
 * Fetches url with HttpUtils.get in the background and reads the reply into a TMsgList of type for
 * the listener.
 */
package com.fanzhou.task;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.HttpUtils;

/**
 * GET url，把应答的 msg 数组读成 type 的列表，结果 TMsgList 交给监听。
 */
public class ListJsonTask<T> extends MyAsyncTask<String, Object, TMsgList<T>> {

    private final String url;
    private final Class<T> type;

    public ListJsonTask(Context context, String url, Class<T> type, AsyncTaskListener listener) {
        this.url = url;
        this.type = type;
        setListener(listener);
    }

    @Override
    protected TMsgList<T> doInBackground(String... args) {
        // There are no params here; the url alone decides the request. The listener casts the
        // Object it receives back to TMsgList.
        return JsonHelper.getInstance().toTMsgList(HttpUtils.get(url), type);
    }
}
