/*
 * Connects the adapter's callbacks to the search fragment: folder lookups and open requests pass
 * through, a null resource gives a null lookup result, and a null open request does nothing.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;

class ResourceItemCallback implements ResourceAdapter.AdapterCallback {
    final ResourceSearchFragment fragment;
    ResourceItemCallback(ResourceSearchFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public Resource findFolderResource(Resource folderResource) {
        return folderResource == null ? null : fragment.findFolderResource(folderResource);
    }

    @Override
    public void openResource(Resource resource) {
        if (resource != null) {
            fragment.openResource(resource);
        }
    }
}
