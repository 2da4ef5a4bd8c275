/*
 * Fetches the lesson list url off the main thread, unwraps its data object, parses it with Gson
 * into a ChatLiveList, and hands the result or null to the callback on the main thread.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ChatLiveList;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Loads a group chat's running lessons ({"result":1,"data":{"liveList":[...],"size":n}}).
 */
class ChatLiveListTask extends AsyncTask<String, Void, ChatLiveList> {

    private final TaskCallback callback;

    ChatLiveListTask(TaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected ChatLiveList doInBackground(String... urls) {
        try {
            // Only the first url passed to execute is used.
            String json = HttpUtils.getString(urls[0]);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject result = new JSONObject(json);
            // An empty body, a result other than 1, a missing data object or any exception each
            // give null, and the callback receives that null as it is.
            if (result.optInt("result") != 1 || result.optJSONObject("data") == null) {
                return null;
            }
            return new Gson().fromJson(result.optJSONObject("data").toString(), ChatLiveList.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ChatLiveList list) {
        if (callback != null) {
            callback.onPostExecute(list);
        }
    }
}
