package com.elnoren.mobile.group;

import android.app.Activity;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

/** Sends the request of the first URL in the background; the listener gets the answer as a TData. */
public class RequestTask extends MyAsyncTask<String, Void, TData<String>> {

    private final Activity activity;

    public RequestTask(Activity activity) {
        this.activity = activity;
    }

    public void setAsyncTaskListener(AsyncTaskListener listener) {
        setListener(listener);
    }

    @Override
    protected TData<String> doInBackground(String... params) {
        String url = params == null || params.length == 0 ? null : params[0];
        return JsonHelper.getInstance().toTData(HttpUtils.get(url), String.class);
    }
}
