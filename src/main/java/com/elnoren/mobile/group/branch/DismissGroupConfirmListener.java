/*
 * Handles the confirm button of the dismiss-or-quit dialog by handing the captured group to the
 * fragment.
 */
package com.elnoren.mobile.group.branch;

import android.content.DialogInterface;

import com.elnoren.mobile.group.Group;

/** Quits the group, or dismisses it when the user may. */
class DismissGroupConfirmListener implements DialogInterface.OnClickListener {
    final GroupListFragment fragment;
    final Group group;

    DismissGroupConfirmListener(GroupListFragment fragment, Group group) {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the dialog before the request starts. Whether the group is dismissed or quit is
        // decided in requestDismissOrQuit.
        dialog.dismiss();
        fragment.requestDismissOrQuit(group);
    }
}
