package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.widget.GroupFolder;

/**
 * A long press on a group folder opens it for renaming.
 */
class GroupLongClickHandler implements AdapterView.OnItemLongClickListener {
    final GroupListFragment owner;

    GroupLongClickHandler(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof GroupFolder) {
            owner.openCreateFolder((GroupFolder) item);
            return true;
        }
        return false;
    }
}
