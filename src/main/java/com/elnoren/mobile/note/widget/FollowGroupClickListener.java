/*
 * Passes the DynamicDataInfo captured at construction to the item view's
 * contentItemListener.onDynamicLiked; with no listener set, the click does nothing.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

/**
 * "+关注" on a topic follows its group.
 */
class FollowGroupClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final DynamicDataInfo info;

    FollowGroupClickListener(DynamicItemView owner, DynamicDataInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicLiked(info);
        }
    }
}
