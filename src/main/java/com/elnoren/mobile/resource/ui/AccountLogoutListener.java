/*
 * On sign-out, empties the shown list and loads the library again, now for the guest.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.ui.LogoutListener;

/**
 * After a sign-out the list shows the guest's library.
 */
class AccountLogoutListener implements LogoutListener {
    final MyAndFriendsSubDataFragment fragment;

    AccountLogoutListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        // Only while attached. The old account's rows are cleared and redrawn first, so they are
        // gone before loadHomeResources runs.
        if (fragment.isAdded()) {
            fragment.syncStarted = false;
            fragment.resourceList.clear();
            fragment.resourceAdapter.notifyDataSetChanged();
            fragment.loadHomeResources();
        }
    }
}
