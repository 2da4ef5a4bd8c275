/*
 * Forwards a click on a folder row to the owning GroupListAdapter's folderListener, passing the
 * GroupFolder captured when this listener was created.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.GroupFolder;

class GroupFolderClickListener implements View.OnClickListener {

    final GroupListAdapter owner;
    final GroupFolder folder;

    GroupFolderClickListener(GroupListAdapter listAdapter, GroupFolder groupFolder) {
        this.owner = listAdapter;
        this.folder = groupFolder;
    }

    @Override
    public void onClick(View view) {
        owner.folderListener.onFolderClick(this.folder);
    }
}
