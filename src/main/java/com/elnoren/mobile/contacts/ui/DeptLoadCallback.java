package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;

/**
 * Task callback that takes a fetched flower result, appends its entries to the fragment's
 * flowerDataList and then asks the fragment to reload its persons. If the result, its data or its
 * inner list is null, nothing is added and no reload happens.
 */
class DeptLoadCallback extends TaskCallback {
    final ContactSelectFragment owner;

    DeptLoadCallback(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        //ignore
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            // The result is cast without a check, so a task feeding this callback must deliver a
            // TDataList of FriendFlowerData or a ClassCastException follows.
            TDataList<FriendFlowerData> data = (TDataList<FriendFlowerData>) result;
            if (data.getData() != null) {
                TList<FriendFlowerData> list = data.getData();
                if (list.getList() != null) {
                    // Entries are appended rather than replacing what is there, so each successful
                    // result adds to whatever the list already holds.
                    owner.flowerDataList.addAll(list.getList());
                    owner.reloadPersonsAsync();
                }
            }
        }
    }

    @Override
    public void onUpdateProgress(Object vProgress) {
        //ignore
    }
}
