package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

/** Closes the save popup without saving. */
class CancelClickListener implements View.OnClickListener {
    final UserAvatarViewerActivity activity;
    final PopupWindow window;

    CancelClickListener(UserAvatarViewerActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
    }
}
