/*
 * Writes a member list through the activity's contact manager off the main thread. Once saving
 * finishes, it refreshes the displayed member list on the main thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

class SaveMembersTask extends AsyncTask<Void, Void, Void> {
    final ConversationGroupDetailActivity activity;
    final List members;

    SaveMembersTask(ConversationGroupDetailActivity activity, List members) {
        this.activity = activity;
        this.members = members;
    }

    @Override
    protected Void doInBackground(Void... params) {
        activity.contactManager.save(members);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.refreshMemberList(false);
    }
}
