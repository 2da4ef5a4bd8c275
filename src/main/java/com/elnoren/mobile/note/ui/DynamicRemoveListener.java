/*
 * Dialog click handler that passes its stored feed entry to the owning fragment's
 * deleteNoteDynamic and ignores which button was pressed.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;

class DynamicRemoveListener implements DialogInterface.OnClickListener {

    final private DynamicNoteListFragment owner;
    final private DynamicDataInfo info;

    DynamicRemoveListener(DynamicNoteListFragment owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //移除当前动态
        owner.deleteNoteDynamic(info);
    }
}
