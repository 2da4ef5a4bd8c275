/*
 * Passes a tap to the owner's content listener as onDynamicShared with the item bound at click
 * time. It does nothing when no listener has been set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ReplyClickListener implements View.OnClickListener {
    final DynamicItemView owner;

    ReplyClickListener(DynamicItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicShared(owner.dynamicInfo);
        }
    }
}
