/*
 * Caches the given contacts through the fragment's contact manager on a background thread.
 * onSaveDone runs on the UI thread after saving and is an empty hook that subclasses may override.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

/**
 * 保存联系人数据的异步任务
 */
class MemberSaveTask extends AsyncTask<Void, Void, Void> {
    final JoinGroupByQrFragment store;
    final List members;

    MemberSaveTask(JoinGroupByQrFragment store, List newMembers) {
        this.store = store;
        this.members = newMembers;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveMembers(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onSaveDone(result);
    }

    protected void onSaveDone(Void result){
        
    }
    protected Void saveMembers(Void... params) {
        store.contactManager.cacheContacts(members);
        return null;
    }
    
}
