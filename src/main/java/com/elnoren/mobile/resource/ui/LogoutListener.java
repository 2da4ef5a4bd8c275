/*
 * On logout, empties the fragment's folders before reloading the folder list, so no earlier
 * folders remain.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.ui.SimpleCallback;

class LogoutListener implements SimpleCallback {

    final SubscriptionFragment host;

    LogoutListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onFinish() {
        host.folders.clear();
        host.loadFolderList();
    }

}
