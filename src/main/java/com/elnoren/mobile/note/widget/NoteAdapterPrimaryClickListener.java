/*
 * Passes a click to the item's listener as onDynamicTop, and ignores it while no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteAdapterPrimaryClickListener implements View.OnClickListener {
    final DynamicItemView adapter;

    NoteAdapterPrimaryClickListener(DynamicItemView adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.contentItemListener != null) {
            // dynamicInfo is read at click time, so a rebound item reports its latest data.
            adapter.contentItemListener.onDynamicTop(adapter.dynamicInfo);
        }
    }
}
