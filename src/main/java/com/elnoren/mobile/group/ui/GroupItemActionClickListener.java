/*
 * Forwards a click on a group row's action control to the adapter's itemListener as onItemAction,
 * with the position and Group captured at construction. The click is ignored while no itemListener
 * is set.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Group;

class GroupItemActionClickListener implements View.OnClickListener {

    final GroupListAdapter owner;
    final int position;
    final Group group;

    GroupItemActionClickListener(GroupListAdapter listAdapter, int position, Group group) {
        owner = listAdapter;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        if (owner.itemListener != null) {
            owner.itemListener.onItemAction(position, group);
        }

    }
}
