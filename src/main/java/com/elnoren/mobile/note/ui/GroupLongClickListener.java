package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.group.Group;

/**
 * A long press on a group of mine offers to save it to my resources.
 */
class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
    final GroupListFragment owner;

    GroupLongClickListener(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof Group && ((Group) item).getStatus_join() == 1) {
            owner.openResourceMenu((Group) item);
            return true;
        }
        return false;
    }
}
