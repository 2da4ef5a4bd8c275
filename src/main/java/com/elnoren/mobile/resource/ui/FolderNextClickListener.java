/*
 * Next-button handler that passes its row's resource to the adapter callback's onNextClicked. The
 * cast and call rely on the adapter attaching this listener only to Resource rows, and only when a
 * callback exists.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class FolderNextClickListener implements View.OnClickListener {
    FolderListAdapter adapter;
    Object item;
    public FolderNextClickListener(FolderListAdapter folderListAdapter, Object item) {
        this.adapter = folderListAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.callback.onNextClicked((Resource) item);
    }
}
