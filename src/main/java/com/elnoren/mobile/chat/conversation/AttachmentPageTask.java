/*
 * Fetches one page of attachments that match a keyword on a background thread and reports to a
 * TaskCallback in up to three steps. It calls onPreExecute before the request, onUpdateProgress
 * with a more-pages flag once the page is parsed, and onPostExecute with the list or null. The
 * keyword and page are fixed at construction, and execute takes no arguments.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AttachmentPageTask extends AsyncTask<String, Boolean, List<Attachment>> {

    private final AttachmentManager owner;
    private final TaskCallback callback;
    private final String keyword;
    private final int page;

    AttachmentPageTask(AttachmentManager owner, TaskCallback callback, String keyword, int page) {
        this.owner = owner;
        this.callback = callback;
        this.keyword = keyword;
        this.page = page;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected List<Attachment> doInBackground(String... params) {
        // The params varargs are not read; the URL is built from the stored keyword and page.
        String json = HttpUtils.get(ApiUrls.getAttachmentPageUrl(keyword, page));
        List<Attachment> result = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject response = new JSONObject(json);
                // optJSONArray returns null instead of throwing, so a missing data array ends the
                // task with null and no progress update.
                JSONArray dataArray = response.optJSONArray("data");
                if (dataArray == null) {
                    return null;
                }
                json = dataArray.toString();
                Type type = new AttachmentPageType(this).getType();
                Gson gson = new Gson();
                result = gson.fromJson(json, type);
                // Tell the caller whether more pages follow
                boolean more = response.optBoolean("more", false);
                // publishProgress is called before doInBackground returns, so the callback gets
                // the flag before the list. A missing more field counts as false.
                publishProgress(more);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        onMoreUpdate(values);
    }

    protected void onMoreUpdate(Boolean... more) {
        if (callback != null) {
            // Only the first value is read, and publishProgress here always passes exactly one.
            callback.onUpdateProgress(more[0]);
        }
    }

    @Override
    protected void onPostExecute(List<Attachment> attachments) {
        notifyPage(attachments);
    }

    protected void notifyPage(List<Attachment> attachments) {
        if (callback != null) {
            callback.onPostExecute(attachments);
        }
    }
}
