/*
 * Reports a click as onDynamicLiked on the item's listener, and does nothing while no listener is
 * set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

class NoteShareClickListener implements View.OnClickListener {
    final DynamicItemView   adapter;
    final DynamicDataInfo   dynamicData;

    NoteShareClickListener(DynamicItemView   adapter, DynamicDataInfo dynamicData)
    {
        this.adapter = adapter;
        this.dynamicData = dynamicData;
    }

    @Override
    public void onClick(View v) {
        if (adapter.contentItemListener != null) {
            // Passes the constructor's snapshot of the data, so each bind needs a new listener.
            adapter.contentItemListener.onDynamicLiked(dynamicData);
        }
    }
}
