/*
 * MoveFolderDialog reload hook that calls refreshFolderIfChanged on the fragment reached through
 * the ResourceActionListener passed in.
 */
package com.elnoren.mobile.resource.ui;

class ReloadCallback implements MoveFolderDialog.ActionListener {
    final MyAndFriendsSubDataFragment.ResourceActionListener owner;

    ReloadCallback(MyAndFriendsSubDataFragment.ResourceActionListener listener) {
        owner = listener;
    }

    @Override
    public void onReload() {
        owner.fragment.refreshFolderIfChanged();
    }
}
