/*
 * Click handler that makes a tap act like pressing back, by calling onBackPressed on the viewer
 * fragment's host activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {

    final ImageViewerFragment fragment;

    BackPressClickListener(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
