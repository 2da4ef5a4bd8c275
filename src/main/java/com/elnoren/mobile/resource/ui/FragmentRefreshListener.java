/*
 * Tree-change listener that redraws the fragment's resource list after a folder tree rebuild. It
 * does nothing when the fragment is no longer attached or has no adapter yet.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.FolderTreeManager;

class FragmentRefreshListener implements FolderTreeManager.TreeChangeListener {
    MyAndFriendsSubDataFragment fragment;
    public FragmentRefreshListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTreeChanged() {
        if (!fragment.isAdded()) {
            return;
        }
        if (fragment.resourceAdapter != null) {
            fragment.resourceAdapter.notifyDataSetChanged();
        }
    }
}
