package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * The last comment opens the item at that comment.
 */
class CommentClickListener implements View.OnClickListener {
    final DynamicItemView owner;

    CommentClickListener(DynamicItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicCommented(owner.dynamicInfo);
        }
    }
}
