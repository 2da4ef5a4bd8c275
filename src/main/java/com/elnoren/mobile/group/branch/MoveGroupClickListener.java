/*
 * A row click that hands the row's group to the adapter's action listener as a move request, and
 * does nothing while the adapter has no listener set.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

/** Moves the group of the row into a folder. */
class MoveGroupClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group item;

    MoveGroupClickListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onMove(item);
        }
    }
}
