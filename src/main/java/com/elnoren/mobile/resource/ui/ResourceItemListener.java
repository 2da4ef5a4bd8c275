package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;

/**
 * The search results' row actions (delete, move) and the end of opening one, after which the
 * library screen that started the search reloads.
 */
class ResourceItemListener implements ResourceAdapter.ResourceHelper, ResourceOpener.OpenListener {
    final ResourceSearchFragment fragment;

    ResourceItemListener(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, Resource resource) {
        fragment.openResource(resource);
    }

    @Override
    public void onDelete(int position, Resource resource) {
        if (ResourceUtils.CATA_FOLDER.equals(resource.getCataid())) {
            fragment.confirmDeleteFolder(position, resource);
        } else {
            fragment.deleteResource(position, resource);
        }
    }

    @Override
    public void onMove(int position, Resource resource) {
        fragment.selectedResource = resource;
        fragment.showMoveToFolder(position);
    }

    @Override
    public void onComplete() {
        fragment.changed = true;
    }
}
