/*
 * Per-row click handler that forwards the row's position and item to the adapter's callback. The
 * callback is read at click time, so a later setCallback takes effect, and with no callback the
 * click does nothing.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class FolderItemClickListener implements View.OnClickListener {
    FolderListAdapter adapter;
    int position;
    Object item;
    public FolderItemClickListener(FolderListAdapter folderListAdapter, int position, Object item) {
        this.adapter = folderListAdapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onItemAction(position, item);
        }
    }
}
