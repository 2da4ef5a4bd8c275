/*
 * Forwards a click on a group row to the adapter's itemListener as onItemClick, with the position
 * and Group captured when the row was bound. Nothing happens while no itemListener is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupItemClickListener implements View.OnClickListener {

    final GroupListAdapter owner;
    final int position;
    final Group group;

    GroupItemClickListener(GroupListAdapter listAdapter, int position, Group group) {
        this.owner = listAdapter;
        this.position=position;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (owner.itemListener != null) {
            owner.itemListener.onItemClick(position, group);
        }
    }
}
