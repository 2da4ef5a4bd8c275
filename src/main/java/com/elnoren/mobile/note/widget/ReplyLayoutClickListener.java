package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * The reply row opens the item, where the comments are.
 */
class ReplyLayoutClickListener implements View.OnClickListener {
    final DynamicItemView owner;

    ReplyLayoutClickListener(DynamicItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicSelected(owner.dynamicInfo);
        }
    }
}
