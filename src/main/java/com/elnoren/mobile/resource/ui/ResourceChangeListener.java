/*
 * Redraws the shelf list each time the resource opener reports completion.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

class ResourceChangeListener implements ResourceOpener.OpenListener {
    final FolderShelfFragment fragment;

    ResourceChangeListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onComplete() {
        fragment.adapter.notifyDataSetChanged();
    }
}
