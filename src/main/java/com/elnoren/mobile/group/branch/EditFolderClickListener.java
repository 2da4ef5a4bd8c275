/*
 * Forwards a tap on a row's edit control to the adapter's action listener, along with that row's
 * folder.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

/** Edits the folder of the row. */
class EditFolderClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group item;

    EditFolderClickListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // While the adapter has no action listener set, the tap is ignored.
        if (adapter.actionListener != null) {
            adapter.actionListener.onEdit(item);
        }
    }
}
