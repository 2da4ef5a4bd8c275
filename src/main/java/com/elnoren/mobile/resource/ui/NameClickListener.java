/*
 * Opens the profile of the user whose name is tapped in HisSubscripeFragment's title, passing the
 * user id and puid captured when the listener was built.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.login.ui.ProfileActivityLauncher;

class NameClickListener implements View.OnClickListener {
    final HisSubscripeFragment fragment;
    final String userId;
    final String puid;

    NameClickListener(HisSubscripeFragment fragment, String userId, String puid) {
        this.fragment = fragment;
        this.userId = userId;
        this.puid = puid;
    }

    @Override
    public void onClick(View v) {
        ProfileActivityLauncher.launch(fragment.getActivity(), userId, puid);
    }
}
