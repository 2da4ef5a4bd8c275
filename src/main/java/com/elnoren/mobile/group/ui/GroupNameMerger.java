/*
 * Name updater for GroupListHelper. It copies the source group's name into the destination and
 * returns true; when the destination is null it changes nothing and returns false.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupListHelper;

class GroupNameMerger implements GroupListHelper.GroupNameUpdater {

    final GroupProfileEditorActivity activity;

    GroupNameMerger(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean updateGroupName(Group dest, Group src) {
        boolean nameUpdated = false;
        if (dest != null) {
            dest.setName(src.getName());
            nameUpdated = true;
        }
        return nameUpdated;
    }

}
