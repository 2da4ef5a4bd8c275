/*
 * Dialog button listener whose click opens the fragment's ISBN scan, whatever button index it
 * receives.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ReloadOnClickListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    ReloadOnClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openIsbnScan();
    }
}
