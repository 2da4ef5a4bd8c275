/*
 * Forwards a long press to the owning view's longClickCallback when one is set. It returns true
 * either way, so the long press is consumed and no click follows.
 */
package com.elnoren.mobile.resource;

import android.view.View;

class StudyRoomLongClickListener implements View.OnLongClickListener {
    final StudyRoomAttachmentView owner;

    StudyRoomLongClickListener(StudyRoomAttachmentView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.longClickCallback != null) {
            owner.longClickCallback.onLongPressed();
        }
        return true;
    }
}
