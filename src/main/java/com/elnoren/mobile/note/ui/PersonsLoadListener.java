/*
 * Handles the result of a task that loads flower data for the feed. The list reaches
 * DynamicNoteListFragment.mergeFriendFlowers only when the fragment is still added and the result
 * carries a non-null list; in every other case the callback does nothing.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TDataList;

/**
 * Receives the flower counts of the feed's authors and merges them into the feed.
 */
class PersonsLoadListener extends TaskCallback {
    final DynamicNoteListFragment owner;

    PersonsLoadListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        // isAdded keeps a fragment that was detached while the task ran from being touched.
        if (result != null && owner.isAdded()) {
            TDataList<FriendFlowerData> data = (TDataList<FriendFlowerData>) result;
            if (data.getData() != null && data.getData().getList() != null) {
                owner.mergeFriendFlowers(data.getData().getList());
            }
        }
    }
}
