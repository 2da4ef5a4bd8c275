/*
 * Fetches the text at a URL through HttpUtils.getString on a background thread. It then hands the
 * text to an optional listener on the UI thread and also logs it.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.http.util.HttpUtils;
import com.elnoren.video.log.ErrorLogger;
import com.fanzhou.util.EmptyUtils;

public class StringRequestTask extends AsyncTask {

    /**
     * Must be set before execute(), since onPreExecute is the first call that uses it.
     */
    private com.fanzhou.task.AsyncTaskListener callback = null;

    @Override
    protected Object doInBackground(Object[] params) {
        // Copies the varargs into a String[] for fetch. Only params[0] is used, as the URL, and a
        // non-String argument makes the copy throw.
        return fetch(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        updateProgress((Integer[]) values);
    }

    protected void onPreExecute() {
        if (callback != null)
            callback.onPreExecute();
    }

    protected String fetch(String... params) {
        String url = params[0];
        StringBuilder urlBuilder = new StringBuilder(url);
        return HttpUtils.getString(urlBuilder.toString());
    }

    protected void updateProgress(Integer... progress) {
        if (callback != null)
            callback.onUpdateProgress(progress[0]);
    }

    protected void deliverResult(String result) {
        // The listener gets the result before it is logged. A null or empty body is logged as a
        // fixed error message instead.
        if (callback != null)
            callback.onPostExecute(result);

        if (EmptyUtils.isEmpty(result))
            ErrorLogger.log("结果异常");
        else ErrorLogger.log(result);
    }

    protected void onCancelled() {
        super.onCancelled();
    }

    public void setCallback(com.fanzhou.task.AsyncTaskListener callback) {
        this.callback = callback;
    }
}
