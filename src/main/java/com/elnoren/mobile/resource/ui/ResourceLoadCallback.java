/*
 * Tracks a related-link load for one resource. Progress shows while the load runs, and the
 * resource opens through the fragment's resource menu only if the load reports it allowed.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ResourceLoadCallback implements RelativeLinkLoader.Callback {
    final FolderShelfFragment fragment;
    final Resource resource;

    ResourceLoadCallback(FolderShelfFragment f, Resource r) {
        this.fragment = f;
        this.resource = r;
    }

    @Override
    public void onLoadStart() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(boolean allowed) {
        fragment.progressBar.setVisibility(View.GONE);
        // If the fragment has no resource menu, nothing opens even when the load is allowed.
        if (allowed && fragment.resourceMenu != null) {
            fragment.resourceMenu.openResource(resource);
        }
    }
}
