/*
 * Stores fetched contacts through ContactManager on the fragment's single-thread executor. On the
 * main thread it then reloads the conversation list, so the reload starts only after the save has
 * returned.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

class SaveContactsTask extends AsyncTask {

    final SelectChatFragment fragment;
    final List contacts;

    SaveContactsTask(SelectChatFragment fragment, List contacts) {
        super();
        this.fragment = fragment;
        this.contacts = contacts;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return saveInBackground((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSaved((Void) result);
    }

    protected Void saveInBackground(Void... voids) {
        fragment.contactManager.saveContacts(contacts);
        return null;
    }

    protected void onSaved(Void result) {
        fragment.loadConversations();
    }
}
