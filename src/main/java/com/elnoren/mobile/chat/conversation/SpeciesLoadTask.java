/*
 * Fetches the first URL passed to execute on a worker thread, parses the reply and turns its msg
 * array into a list with Gson. On the main thread a non-null list replaces the owner's list, and a
 * ConversationUpdateEvent is posted so the lists reload.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.fanzhou.util.HttpUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the message categories ({"result":1,"msg":[...]}) and stores them. A failed load keeps
 * the stored list.
 */
class SpeciesLoadTask extends AsyncTask<String, Void, List<MessageSpecies>> {

    private final MessageSpeciesManager owner;

    SpeciesLoadTask(MessageSpeciesManager owner) {
        this.owner = owner;
    }

    @Override
    protected List<MessageSpecies> doInBackground(String... urls) {
        try {
            String json = HttpUtils.getString(urls[0]);
            // An empty or null reply yields null, so onPostExecute leaves the owner's list
            // untouched.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject result = new JSONObject(json);
            // A result other than 1, or a msg that is missing or not an array, is treated as a
            // failure.
            if (result.optInt("result") != 1 || result.optJSONArray("msg") == null) {
                return null;
            }
            return new Gson().fromJson(result.optJSONArray("msg").toString(),
                    new MessageSpeciesManager.SpeciesListType().getType());
        } catch (Exception e) {
            // Any network, JSON or Gson exception is logged and becomes the same null as a
            // rejected reply.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<MessageSpecies> list) {
        if (list != null) {
            owner.setSpeciesList(list);
            EventBus.getDefault().post(new ConversationUpdateEvent());
        }
    }
}
