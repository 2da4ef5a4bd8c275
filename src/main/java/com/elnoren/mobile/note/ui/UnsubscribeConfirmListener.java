/*
 * Dialog button handler that removes the held group through the owner's deleteGroup. The index
 * passed is where the group sits in displayGroups at the moment of the click.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * "确定" cancels the subscription: the group leaves my groups.
 */
class UnsubscribeConfirmListener implements DialogInterface.OnClickListener {
    final GroupListFragment owner;
    final Group group;

    UnsubscribeConfirmListener(GroupListFragment owner, Group group) {
        this.owner = owner;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // indexOf gives -1 when the group is no longer in displayGroups, and that -1 is passed on
        // as it is.
        owner.deleteGroup(owner.displayGroups.indexOf(group), group);
    }
}
