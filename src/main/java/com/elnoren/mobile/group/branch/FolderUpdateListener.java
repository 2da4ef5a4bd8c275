package com.elnoren.mobile.group.branch;

/** After a folder was edited: shows the tree again, reloading it when the folder was not found. */
class FolderUpdateListener implements GroupListHelper.FolderUpdateCallback {
    final GroupListFragment fragment;

    FolderUpdateListener(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFolderUpdated(boolean updated) {
        if (!updated && fragment.isAdded()) {
            GroupListHelper.getInstance(fragment.activity).load(fragment.activity, GroupListHelper.LoadMode.REFRESH);
        }
    }
}
