/*
 * Fetches a notice response over HTTP on a background thread and hands the parsed TMsg to an
 * AsyncTaskListener on the main thread. doInBackground forwards its params to requestContent,
 * which expects a URL first and optionally a List second. onPostExecute parses the returned string
 * with Gson, reports it to the listener, then logs it. Set the listener before calling execute so
 * that onPreExecute can report.
 */
package com.elnoren.mobile.notify;

import android.os.AsyncTask;

import com.elnoren.video.util.ErrorLogger;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class NoticeLoadTask extends AsyncTask {

    private AsyncTaskListener listener = null;

    @Override
    protected Object doInBackground(Object... params) {
        return requestContent(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        publishProgressUpdate((Integer[]) values);
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    /**
     * 请求数据
     */
    protected String requestContent(Object... params) {
        // params[0] is required. With exactly one param the single-argument request is made;
        // otherwise params[1] must be a List for the two-argument request.
        String url = params[0].toString();

        return params.length == 1 ? HttpUtils.requestString(url) : HttpUtils.requestString(url,
                (List) params[1]);
    }

    protected void publishProgressUpdate(Integer... values) {
        if (listener != null) {
            // Only the first progress value reaches the listener.
            listener.onUpdateProgress(values[0]);
        }
    }

    protected void handleResult(String result) {

        // An empty type-argument array gives a parameterized type for TMsg with no arguments,
        // which is passed to Gson.
        ParameterizedType type = createParameterizedType(TMsg.class, new Type[]{});

        // A null or empty result makes Gson return null, and the listener then receives that null.
        TMsg dataList = new Gson().fromJson(result, type);

        if (listener != null) {
            listener.onPostExecute(dataList);
        }

        // Logging runs after the listener call, and a null or empty result is logged as an empty
        // string.
        if (EmptyUtils.isEmpty(result)) {
            ErrorLogger.log("");
        } else {
            ErrorLogger.log(result);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    public void setListener(AsyncTaskListener l) {
        this.listener = l;
    }

    static ParameterizedType createParameterizedType(Class rawType, Type... types) {
        return new ParameterizedTypeImpl(types, rawType);
    }

}
