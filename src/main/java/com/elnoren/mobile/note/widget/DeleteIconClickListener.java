package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * The cross on another user's item asks to hide it.
 */
class DeleteIconClickListener implements View.OnClickListener {
    final DynamicItemView owner;

    DeleteIconClickListener(DynamicItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicHidden(owner.dynamicInfo);
        }
    }
}
