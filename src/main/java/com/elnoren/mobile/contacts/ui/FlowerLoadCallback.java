/*
 * Handles the flower-count reply for ContactListFragment: valid data is added to the owner's
 * flowerData, and loadFlowerRanking is started to attach it to the friends.
 */
package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TDataList;

/**
 * Keeps the loaded flower counts and attaches them to the listed friends.
 */
class FlowerLoadCallback extends TaskListener {
    final ContactListFragment owner;

    FlowerLoadCallback(ContactListFragment owner) {
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        // A null reply or a detached fragment ends here with nothing changed.
        if (result == null || !owner.isAdded()) {
            return;
        }
        TDataList<FriendFlowerData> data = (TDataList<FriendFlowerData>) result;
        if (data.getResult() == 1 && data.getData() != null && data.getData().getList() != null) {
            // Appended, not replaced, so a later reply adds to earlier counts.
            owner.flowerData.addAll(data.getData().getList());
            owner.loadFlowerRanking();
        }
    }
}
