/*
 * Reports a click as onDynamicShared on the item's listener, and does nothing while no listener is
 * set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;

class NoteLikeClickListener implements View.OnClickListener {
    final DynamicItemView   adapter;
    final DynamicDataInfo dynamicData;

    NoteLikeClickListener(DynamicItemView   adapter, DynamicDataInfo dynamicData)
    {
        this.adapter = adapter;
        this.dynamicData = dynamicData;
    }

    @Override
    public void onClick(View v) {
        if (adapter.contentItemListener != null) {
            // Passes the constructor's snapshot of the data, not the item's current dynamicInfo,
            // so each bind needs a new listener.
            adapter.contentItemListener.onDynamicShared(dynamicData);
        }
    }
}
