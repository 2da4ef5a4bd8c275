/*
 * Fetches the attachments of one chat id on a background thread and hands them to a TaskCallback.
 * onPreExecute notifies the callback first, doInBackground downloads and parses the JSON, and
 * onPostExecute passes the list, or null, back on the UI thread.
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

class AttachmentLoadTask extends AsyncTask<String, Void, List<Attachment>> {

    private final AttachmentManager owner;
    private final TaskCallback callback;

    AttachmentLoadTask(AttachmentManager owner, TaskCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onPreExecute();
        }
    }

    @Override
    protected List<Attachment> doInBackground(String... params) {
        // params[0] is the chat id that AttachmentManager passes to execute.
        String json = HttpUtils.get(ApiUrls.getAttachmentsUrl(params[0]));
        List<Attachment> result = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONObject response = new JSONObject(json);
                // getJSONArray throws when data is missing or is not an array, and the catch below
                // turns that into a null result.
                JSONArray dataArray = response.getJSONArray("data");
                // The data array is turned back into text so that Gson can map it to Attachment
                // objects through the type token.
                json = dataArray.toString();
                Type type = new AttachmentListType(this).getType();
                Gson gson = new Gson();
                result = gson.fromJson(json, type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(List<Attachment> attachments) {
        // The callback receives null when the response was empty or could not be parsed as
        // expected.
        notifyAttachments(attachments);
    }

    protected void notifyAttachments(List<Attachment> attachments) {
        if (callback != null) {
            callback.onPostExecute(attachments);
        }
    }
}
