package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

/**
 * Redraws the folder view once the opener has opened a resource (its read state and order may
 * have changed).
 */
class ResourceOpenerListener implements ResourceOpener.OpenListener {
    final FolderShelfFragment fragment;

    ResourceOpenerListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.isAdded()) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
