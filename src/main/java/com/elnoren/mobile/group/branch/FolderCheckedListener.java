/*
 * Relays check-box changes on a folder row to the adapter's selection listener, along with the
 * row's folder.
 */
package com.elnoren.mobile.group.branch;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;

/** Tells the selection listener that the row's folder was checked or unchecked. */
class FolderCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final GroupListAdapter adapter;
    final Group item;

    FolderCheckedListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Passes the new checked state through unchanged, so the listener sees both checking and
        // unchecking. With no listener set, the change goes unreported.
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onSelectionChanged(item, isChecked);
        }
    }
}
