package com.elnoren.mobile.group;

import android.content.Context;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

/**
 * Sends one action request (a praise or its cancel) in the background and gives the callback the
 * answer as a TData whose data is the answer's data text. setItems and showItems send at once;
 * start (MyAsyncTask's) sends on the pool.
 */
public class ActionSheetDialog extends MyAsyncTask<String, Void, TData<String>> {

    private final Context context;

    public ActionSheetDialog(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setActionListener(AsyncTaskListener listener) {
        setListener(listener);
    }

    public void setItems(String[] urls) {
        execute(urls);
    }

    public void showItems(String[] urls) {
        execute(urls);
    }

    @Override
    protected TData<String> doInBackground(String... params) {
        String url = params == null || params.length == 0 ? null : params[0];
        return JsonHelper.getInstance().toTData(HttpUtils.get(url), String.class);
    }
}
