/*
 * Dialog finish listener that calls the fragment's refreshFolderIfChanged once the move dialog's
 * action completes.
 */
package com.elnoren.mobile.resource.ui;

class RefreshCallback implements MoveFolderDialog.ActionListener {

    MyAndFriendsSubDataFragment fragment;

    public RefreshCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.refreshFolderIfChanged();
    }
}
