/*
 * Click listener that starts the download center screen from the fragment, with no login check.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;

class DownloadCenterClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    DownloadCenterClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The intent is built from the fragment's activity field but started through the fragment
        // itself.
        Intent intent = new Intent(fragment.activity, DownloadCenterActivity.class);
        fragment.startActivity(intent);
    }
}
