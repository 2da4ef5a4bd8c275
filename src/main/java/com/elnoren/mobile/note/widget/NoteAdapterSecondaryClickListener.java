/*
 * Passes a click to the item's listener as onDynamicHidden, and ignores it while no listener is
 * set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteAdapterSecondaryClickListener implements View.OnClickListener {
    final DynamicItemView adapter;

    NoteAdapterSecondaryClickListener(DynamicItemView adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.contentItemListener != null) {
            // dynamicInfo is read at click time, so a rebound item reports its current data.
            adapter.contentItemListener.onDynamicHidden(adapter.dynamicInfo);
        }
    }
}
