/*
 * Handles the server's answer to a folder delete: on success nothing changes, and on failure the
 * folder is put back into the owner's list, which is then redrawn.
 */
package com.elnoren.mobile.note.ui;

import android.util.SparseArray;

import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * The server's answer to deleting a group folder: on failure the folder comes back.
 */
class FolderDeleteListener extends TaskCallback {
    final GroupListFragment owner;
    final GroupFolder folder;

    FolderDeleteListener(GroupListFragment owner, GroupFolder folder) {
        this.owner = owner;
        this.folder = folder;
    }

    @Override
    public void onPostExecute(Object result) {
        SparseArray<String> answer = (SparseArray<String>) result;
        // An answer with a value at key 1 counts as success; a null answer, or one with no value
        // at key 1, is a failure.
        if (answer != null && answer.get(1) != null) {
            return;
        }
        // The folder is added back at the end of the owner's list before the adapter refreshes.
        owner.folders.add(folder);
        owner.adapter.updateData();
        owner.adapter.notifyDataSetChanged();
        // The toast needs an attached fragment, so it is skipped once the fragment is gone; the
        // folder is put back either way.
        if (owner.isAdded()) {
            // Key 0 holds the message to show; when it is missing or empty, a default text is
            // shown instead.
            String message = answer == null ? null : answer.get(0);
            ToastUtils.show(owner.getActivity(), message == null || message.isEmpty() ? "删除失败" : message);
        }
    }
}
