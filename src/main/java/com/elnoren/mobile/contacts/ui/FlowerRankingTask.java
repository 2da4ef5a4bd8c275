package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;

/**
 * Attaches the loaded flower counts to a snapshot of the friends off the main thread, then
 * redraws the list.
 */
class FlowerRankingTask extends AsyncTask<Void, Void, Void> {
    final ContactListFragment owner;

    FlowerRankingTask(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (ContactPersonInfo info : new ArrayList<ContactPersonInfo>(owner.persons)) {
            owner.attachFlowerData(info);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (owner.isAdded()) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
