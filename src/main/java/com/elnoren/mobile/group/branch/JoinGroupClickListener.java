/*
 * Passes a tap on a row's join button to the adapter's action listener, along with the row's
 * group.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

/** Joins the recommended group of the row. */
class JoinGroupClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group item;

    JoinGroupClickListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // While the adapter has no action listener set, the tap is ignored.
        if (adapter.actionListener != null) {
            adapter.actionListener.onJoin(item);
        }
    }
}
