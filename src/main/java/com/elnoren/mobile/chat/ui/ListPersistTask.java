/*
 * Saves the given items to the fragment's contact cache off the main thread. It then reloads the
 * conversations on the main thread, only after the save has finished.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

class ListPersistTask extends AsyncTask<Void, Void, Void> {
    final ConversationListFragment fragment;
    final List items;

    ListPersistTask(ConversationListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    protected Void doInBackground(Void... params) {
        fragment.contactCache.save(items);
        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        fragment.reloadConversations();
    }
}
