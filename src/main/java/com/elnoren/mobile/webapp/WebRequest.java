/*
 * Background task that fetches one URL and hands the response text to the listener set through
 * setTaskListener. Whether params were set decides between a form POST and a GET.
 */
package com.elnoren.mobile.webapp;

import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpUtils;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * 网页协议发出的一次请求：有参数时以表单 POST，否则 GET；应答文本交给监听。
 */
public class WebRequest extends MyAsyncTask<String, Void, String> {

    private List<NameValuePair> params;

    public void setTaskListener(AsyncTaskListener listener) {
        setListener(listener);
    }

    public void setParams(List<NameValuePair> params) {
        this.params = params;
    }

    /**
     * True only after the task's status has reached FINISHED, so it is false while the task is
     * pending or running.
     */
    public boolean isFinished() {
        return getStatus() == Status.FINISHED;
    }

    @Override
    protected String doInBackground(String... urls) {
        // A null params list means GET; an empty but non-null list still sends a POST. Only the
        // first URL argument is used.
        if (params == null) {
            return HttpUtils.get(urls[0]);
        }
        return HttpUtils.post(urls[0], params);
    }
}
