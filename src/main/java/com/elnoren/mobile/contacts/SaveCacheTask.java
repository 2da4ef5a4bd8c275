/*
 * On a background thread, rewrites the friends stored under category 16: it clears the old rows,
 * sets category 16 on the entries and saves the given list.
 */
package com.elnoren.mobile.contacts;

import android.os.AsyncTask;

import java.util.ArrayList;

class SaveCacheTask extends AsyncTask<Void, Void, Void> {
    final ArrayList list;
    final FriendListManager manager;

    SaveCacheTask(FriendListManager _friendListManager, ArrayList _list) {
        super();
        this.manager = _friendListManager;
        this.list = _list;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        manager.personCache.clearCata(16);
        // The copy holds the same objects as friendList, so setting the category here also marks
        // the saved entries, including former placeholders.
        for (ContactPersonInfo info : FriendListManager.friendList) {
            info.setCata(16);
        }
        manager.personCache.savePersons(list);
        return null;
    }
}
