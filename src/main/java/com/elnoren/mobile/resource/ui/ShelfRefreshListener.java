/*
 * Turns a refresh gesture on the refresh layout into a reload of the shelf through reloadIfAdded.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.RefreshLayout;

class ShelfRefreshListener implements RefreshLayout.OnRefreshListener {
    final FolderShelfFragment fragment;

    ShelfRefreshListener(FolderShelfFragment f) {
        fragment = f;
    }

    @Override
    public void onRefresh() {
        fragment.reloadIfAdded();
    }
}
