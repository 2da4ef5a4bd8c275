/*
 * Opens a shelf fragment for the history folder, after the login check. A FolderInfo carrying
 * HISTORY_CFID and a fixed title is wrapped in a FolderShelfFragment, and the fragment navigator
 * pushes it.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.FolderInfo;

class RecentFolderClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    RecentFolderClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // This is the same gate as the course and note buttons: a missing binder skips the check,
        // and a true checkLogin result blocks.
        if (fragment.accountServiceConnection == null || !fragment.accountServiceConnection.checkLogin(fragment.activity, 992, 0)) {
            FolderInfo folderInfo = new FolderInfo();
            folderInfo.setCfid(FolderShelfFragment.HISTORY_CFID);
            folderInfo.setFolderName("最近浏览");
            FolderShelfFragment shelfFragment = FolderShelfFragment.newInstance(folderInfo, null, null);
            // The shelf is given the fragment's current resourceOperator before it is opened.
            shelfFragment.setResourceMenu(fragment.resourceOperator);
            fragment.fragmentNavigator.openFragment(shelfFragment);
        }
    }
}
