/*
 * Fetches one URL in the background and reduces the answer to a SparseArray keyed by result code.
 * With parsing on, the default, the JSON "result" becomes the key, or 0 when absent. The value is
 * "msg" for code 1 and "errorMsg" for any other code. onPreExecute and deliverResult forward to a
 * TaskCallback, which is cleared after one delivery.
 */
package com.elnoren.mobile.resource;

import android.util.SparseArray;

import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求Task，返回SparseArray结果
 * 
 */
public class RequestResultTask extends MyAsyncTask {
    private TaskCallback callback;
    /**
     * Passed as the second argument of HttpUtils.request; false unless setFlag changes it.
     */
    private boolean flag;
    private boolean needParse = true;

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostExecute(Object result) {
        deliverResult((SparseArray<String>) result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only params[0], the URL, is read; each argument must be a String or the typed array copy
        // throws.
        return parseResponse(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    protected SparseArray<String> parseResponse(String... params) {
        if (params == null) {
            throw new NullPointerException("params must not be null ... ");
        }
        // Stays null when the request returns no body, so the callback then receives null instead
        // of an empty array.
        SparseArray<String> result = null;
        String url = params[0];
        String jsonresult = HttpUtils.request(url, flag);
        if (jsonresult != null && !needParse) {
            // the raw answer, under result code 1
            result = new SparseArray<String>();
            result.put(1, jsonresult);
        } else if (jsonresult != null) {
            result = new SparseArray<String>();
            try {
                JSONObject json = new JSONObject(jsonresult);
                int resultcode = json.optInt("result", 0);
                // {"result":1,"msg":"ok"} stores 1 → "ok"; {"result":0,"errorMsg":"x"} stores 0 →
                // "x"; a body that is not JSON leaves the array empty.
                result.put(resultcode, resultcode == 1 ? json.optString("msg") : json.optString("errorMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected void deliverResult(SparseArray<String> data) {
        if (callback != null) {
            callback.onPostExecute(data);
        }
        // a listener set through setListener hears the same result
        super.deliverResult(data);
        // The callback is cleared after delivery, so one task reports to it at most once.
        callback = null;
    }

    @Override
    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** false hands the raw answer on instead of its result code and message. */
    public void setNeedParse(boolean needParse) {
        this.needParse = needParse;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
