/*
 * A row click that passes the row's group to the adapter's action listener through onUnstick, the
 * same call the folder unpin uses; nothing happens without a listener.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

/** Unpins the group of the row. */
class UnstickGroupClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group item;

    UnstickGroupClickListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onUnstick(item);
        }
    }
}
