/*
 * Uploads a group's new avatar in the background. start receives the upload URL and the local file
 * path, and execute hands them to doInBackground as params[0] and params[1]. On the main thread,
 * the listener hears that the task started, then progress 50 before the post and 100 after it,
 * then either a cancel or the parsed outcome.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.group.ui.OnTaskFinishListener;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * Uploads a group's new avatar: start(url, file path) posts the file as "file" and tells the
 * listener the outcome (resultCode 1 with the answer's data on success).
 */
public class GroupPhotoUploadTask extends AsyncTask<String, Integer, TData<String>> {

    private final Context context;
    private OnTaskFinishListener<String[]> listener;

    public GroupPhotoUploadTask(Context context) {
        this.context = context;
    }

    public void setOnTaskFinishListener(OnTaskFinishListener<String[]> listener) {
        this.listener = listener;
    }

    /**
     * AsyncTask allows execute only once per instance, so each upload needs a new task object.
     */
    public void start(String[] params) {
        execute(params);
    }

    @Override
    protected void onPreExecute() {
        // Both start callbacks fire, in this order, before doInBackground begins.
        if (listener != null) {
            listener.onPreExecuteTask();
            listener.onTaskStarted();
        }
    }

    @Override
    protected TData<String> doInBackground(String... params) {
        MultipartEntity entity = new MultipartEntity();
        File file = new File(params[1]);
        // A missing file is skipped, so the request is still posted, only without a file part.
        if (file.exists()) {
            entity.addPart("file", new FileBody(file));
        }
        // Progress is two fixed steps around the post, not bytes sent; onProgressUpdate forwards
        // values[0] on the main thread.
        publishProgress(50);
        String text = HttpUtils.post(params[0], entity);
        publishProgress(100);
        return JsonHelper.getInstance().toTData(text, String.class);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelTask();
            listener.onCanceled();
        }
    }

    @Override
    protected void onPostExecute(TData<String> result) {
        // With resultCode 1 the listener gets the data and the message; with any other code it
        // gets null data and the error message, e.g. result 0 gives (null, 0, errorMsg).
        if (listener != null) {
            listener.onPostExecuteTask(result.getResult() == 1 ? result.getData() : null, result.getResult(),
                    result.getResult() == 1 ? result.getMsg() : result.getErrorMsg());
        }
    }
}
