/*
 * Fetches attachments for the note screen in the background. It shows the fragment's loading view,
 * posts the fragment's buildPostParams string as the "data" field to url, and parses the "message"
 * array of the JSON reply into Attachment objects with Gson. Back on the main thread,
 * showAttachments hands any results to the fragment.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LoadAttachmentsTask extends AsyncTask<Void, Void, ArrayList<Attachment>> {
    final CreateNoteFragment owner;
    final String url;

    LoadAttachmentsTask(CreateNoteFragment fragment, String url) {
        owner = fragment;
        this.url = url;
    }

    @Override
    protected ArrayList<Attachment> doInBackground(Void... params) {
        List<NameValuePair> postParams = new ArrayList<NameValuePair>();
        postParams.add(new BasicNameValuePair("data", owner.buildPostParams()));
        // An empty or null response skips parsing and yields null.
        String response = HttpUtils.post(url, postParams);
        if(!TextUtils.isEmpty(response)) {
            try {
                JSONObject json = new JSONObject(response);
                Gson gson = new Gson();
                Type listType = (new AttachmentListType(this)).getType();
                // A reply that is not a JSON object, lacks a "message" array or holds malformed
                // items is logged and also yields null; other exceptions are not caught here.
                return gson.fromJson(json.getJSONArray("message").toString(), 
                        listType);
            } catch(JSONException e) {
                e.printStackTrace();
            } catch(JsonParseException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<Attachment> result) {
        showAttachments(result);
    }

    @Override
    protected void onPreExecute() {
        // The loading view shows before the request starts.
        owner.loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing once the activity is finishing. The loading view is hidden, but
     * attachments are added and views refreshed only when at least one came back.
     */
    protected void showAttachments(ArrayList<Attachment> attachments) {
        if(!AvatarLoader.isActivityFinishing(owner.activity)) {
            owner.loadingView.setVisibility(View.GONE);
            if((attachments != null) && !attachments.isEmpty()) {
                // Items are added before the refresh so the redrawn views include them.
                owner.addPickedAttachments(attachments);
                owner.refreshAttachmentViews();
            }
        }
    }
}
