/*
 * Passes a click to the item's listener as onDynamicReported, and ignores it while no listener is
 * set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteAdapterQuaternaryClickListener implements View.OnClickListener {
    final DynamicItemView adapter;

    NoteAdapterQuaternaryClickListener(DynamicItemView adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.contentItemListener != null) {
            // dynamicInfo is read at click time, so a rebound item reports its current data.
            adapter.contentItemListener.onDynamicReported(adapter.dynamicInfo);
        }
    }
}
