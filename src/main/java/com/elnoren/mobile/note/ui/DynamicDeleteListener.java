/*
 * Dialog click handler that deletes its stored feed entry through the owning fragment's
 * deleteTopic, whichever button index arrives.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class DynamicDeleteListener implements DialogInterface.OnClickListener {

    private final DynamicNoteListFragment owner;
    private final DynamicDataInfo info;

    DynamicDeleteListener(DynamicNoteListFragment owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.deleteTopic(info);
    }
}
