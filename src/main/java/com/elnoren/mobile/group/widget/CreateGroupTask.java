/*
 * Posts a multipart form to create a group on a background thread, then hands the raw response
 * text and a status string to an OnCompleteListener on the main thread. doInBackground fills the
 * status field, and onPostExecute reads it afterwards.
 */
package com.elnoren.mobile.group.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.HttpUtils;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Creates a group: posts to the url (params: url, avatar path or null, member uids, phone and
 * email entries as JSON, department ids) and tells the listener the answer and its status:
 * "200" when the group was made, else the server's reason.
 */
public class CreateGroupTask extends AsyncTask<String, Void, String> {

    public interface OnCompleteListener {
        void onPostExecute(String xml, String status);
    }

    private final Context context;
    private OnCompleteListener listener;
    private String status;

    public CreateGroupTask(Context context) {
        this.context = context;
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Like any AsyncTask, it runs once; a second call on the same instance throws
     * IllegalStateException.
     */
    public void executeTask(String[] params) {
        execute(params);
    }

    @Override
    protected String doInBackground(String... params) {
        MultipartEntity entity = new MultipartEntity();
        Charset utf8 = Charset.forName("UTF-8");
        try {
            // The logo part is added only when the path is non-null and names an existing file.
            if (params[1] != null && new File(params[1]).exists()) {
                entity.addPart("logo", new FileBody(new File(params[1])));
            }
            entity.addPart("uids", new StringBody(params[2] == null ? "" : params[2], utf8));
            entity.addPart("epsNames", new StringBody(params[3] == null ? "" : params[3], utf8));
            entity.addPart("deptids", new StringBody(params[4] == null ? "" : params[4], utf8));
        } catch (UnsupportedEncodingException e) {
            status = e.getMessage();
            // On this path the listener receives null text and the exception message as the
            // status.
            return null;
        }
        String text = HttpUtils.post(params[0], entity);
        TData<String> data = JsonHelper.getInstance().toTData(text, String.class);
        if (data.getResult() == 1) {
            status = "200";
        } else {
            // A null or empty server message falls back to 创建失败, so on this branch the status is
            // never empty.
            status = data.getErrorMsg() == null || data.getErrorMsg().isEmpty() ? "创建失败" : data.getErrorMsg();
        }
        return text;
    }

    @Override
    protected void onPostExecute(String text) {
        if (listener != null) {
            listener.onPostExecute(text, status);
        }
    }
}
