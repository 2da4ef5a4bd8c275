/*
 * Forwards a click on a group's select control to the adapter's selectListener with the captured
 * Group, doing nothing while no selectListener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupSelectClickListener implements View.OnClickListener {

    final GroupListAdapter owner;
    final Group group;

    GroupSelectClickListener(GroupListAdapter listAdapter, Group group) {
        owner = listAdapter;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectListener != null) {
            owner.selectListener.onSelect(group);
        }
    }
}
