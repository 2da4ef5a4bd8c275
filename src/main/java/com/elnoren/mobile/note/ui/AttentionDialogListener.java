/*
 * Dialog click handler bound to one feed entry of DynamicNoteListFragment. It picks the action
 * from the type it was built with and from the entry's current follow or pin state, and it ignores
 * which button was pressed.
 */
package com.elnoren.mobile.note.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;

class AttentionDialogListener implements DialogInterface.OnClickListener {

    final private DynamicNoteListFragment owner;
    final private int type;
    final private DynamicDataInfo info;

    AttentionDialogListener(DynamicNoteListFragment owner, int type, DynamicDataInfo info) {
        this.owner = owner;
        this.type = type;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Type 1 takes the circle branch, and every other type takes the friend branch.
        if (type == 1) {
            Group4Newest circle = info.getCircle();
            boolean followed = false;
            // A missing circle counts as not followed, so a null circle also ends in
            // unfollowCircle.
            if (circle != null && circle.getAttention() == 1) {
                followed = true;
            }
            if (followed) {
                owner.changeCircleAttention(info, false);
            } else {
                owner.unfollowCircle(info);
            }
        } else {
            // Pinned friends get their top sign cleared. Everyone else has their feed hidden.
            boolean isFollowed = owner.friendManager.isTopFriend(info.getCreateId());
            if (isFollowed) {
                owner.setContactTopSign(info.getCreateId(), false);
            } else {
                owner.hideUserDynamic(info);
            }
        }
    }

}
