/*
 * Saves the given member ids to the activity's contact store off the UI thread, then reloads the
 * activity's data and marks members as loaded.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

class MemberSyncTask extends AsyncTask<Void, Void, Void> {

    MemberSyncTask(CourseSettingsActivity fragment, List ids) {
        this.fragment = fragment;
        this.memberIds = ids;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        return syncMembers(params);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        onSyncFinished(aVoid);
    }


    protected Void syncMembers(Void... params) {
        fragment.contactStore.saveContacts(memberIds);
        return null;
    }

    protected void onSyncFinished(Void result) {
        fragment.loadData(false);
        // This is set after loadData(false), so that call still sees the flag's earlier value.
        fragment.membersLoaded = true;
    }


    final List memberIds;
    final CourseSettingsActivity fragment;

}
