package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the given form fields to a URL in the background, signed in; the answer goes to the task's
 * callback or listener like any MyAsyncTask result.
 */
public class PostRequestTask extends MyAsyncTask<String, Void, String> {

    private final Context context;
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public PostRequestTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    @Override
    protected String runInBackground(String[] urls) {
        if (urls == null || urls.length == 0 || !HttpUtils.isNetworkAvailable(context)) {
            return null;
        }
        return HttpUtils.post(urls[0], params);
    }
}
