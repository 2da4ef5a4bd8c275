package com.elnoren.mobile.group.branch;

import android.view.View;

import com.elnoren.mobile.group.Group;

/** Quits (or, for its owner, dismisses) the group of the row. */
class QuitGroupClickListener implements View.OnClickListener {
    final GroupListAdapter adapter;
    final Group item;

    QuitGroupClickListener(GroupListAdapter adapter, Group item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.actionListener != null) {
            adapter.actionListener.onQuit(item);
        }
    }
}
