/*
 * Saves a list of groups through the loader's contactManager on a background thread. It then posts
 * a ConversationUpdateEvent on the UI thread, so listeners reload only after the write has
 * finished.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.ConversationUpdateEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class SaveGroupsTask extends AsyncTask<Void, Void, Void> {

    private final ConversationListLoader owner;
    private final List groupList;

    SaveGroupsTask(ConversationListLoader owner, List groupList) {
        this.owner = owner;
        this.groupList = groupList;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        owner.contactManager.saveAll(groupList);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        EventBus.getDefault().post(new ConversationUpdateEvent());
    }
}
