package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.easemob.chat.EMGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Looks for group members whose profiles are not stored yet and has the chat load them, so that
 * their rows show names and avatars.
 */
class FetchGroupTask extends AsyncTask<Void, Void, Set<String>> {

    final ChattingActivity activity;
    final EMGroup group;

    FetchGroupTask(ChattingActivity activity, EMGroup group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    protected Set<String> doInBackground(Void... voids) {
        Set<String> unknown = new HashSet<>();
        List<String> members = group.getMembers();
        if (members != null) {
            for (String uid : members) {
                if (activity.findContact(uid) == null) {
                    unknown.add(uid);
                }
            }
        }
        return unknown;
    }

    @Override
    protected void onPostExecute(Set<String> unknown) {
        if (!activity.isFinishing() && !unknown.isEmpty()) {
            activity.loadContactsByUids(unknown, new ContactsLoadCallback(activity));
        }
    }
}
