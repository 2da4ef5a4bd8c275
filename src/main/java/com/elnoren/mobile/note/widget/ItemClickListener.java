/*
 * Hands a tap to the owner's content listener as onDynamicSelected with the currently bound item.
 * It does nothing when no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final DynamicItemView owner;

    ItemClickListener(DynamicItemView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.contentItemListener != null) {
            owner.contentItemListener.onDynamicSelected(owner.dynamicInfo);
        }
    }
}
