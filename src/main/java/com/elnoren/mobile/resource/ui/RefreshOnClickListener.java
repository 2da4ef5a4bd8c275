/*
 * Dialog button listener that calls the fragment's refresh, whatever button index it receives.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class RefreshOnClickListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    RefreshOnClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.refresh();
    }
}
