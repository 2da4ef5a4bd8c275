/*
 * Redraws the shelf list when the folder tree reports a change.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderTreeManager;

class AdapterRefreshCallback implements FolderTreeManager.TreeChangeListener {
    final FolderShelfFragment fragment;

    AdapterRefreshCallback(FolderShelfFragment f) {
        fragment = f;
    }

    @Override
    public void onTreeChanged() {
        // Tree events that arrive after the fragment detaches, or before its adapter exists, are
        // ignored.
        if (fragment.isAdded()) {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
        }
    }
}
