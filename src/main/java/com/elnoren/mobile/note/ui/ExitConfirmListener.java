/*
 * Runs the owner's leave or disband action on the chosen group when the confirmation's button is
 * pressed, passing on the group's list position.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/**
 * "确定" leaves the group, or disbands it when the user may.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
    final GroupListFragment owner;
    final boolean isQuit;
    final int position;
    final Group group;

    ExitConfirmListener(GroupListFragment owner, boolean isQuit, int position, Group group) {
        this.owner = owner;
        this.isQuit = isQuit;
        this.position = position;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // isQuit true leaves the group; false disbands it.
        if (isQuit) {
            owner.deleteGroup(position, group);
        } else {
            owner.dismissGroup(position, group);
        }
    }
}
