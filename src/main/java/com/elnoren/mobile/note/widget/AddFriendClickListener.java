package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * "+好友" on a non-friend's item asks to add the author as a friend.
 */
class AddFriendClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final DynamicDataInfo info;

    AddFriendClickListener(DynamicItemView owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicDeleted(info);
        }
    }
}
