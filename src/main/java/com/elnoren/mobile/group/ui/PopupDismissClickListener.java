/*
 * Click handler that closes the avatar viewer's popup window only if one was given and it is still
 * showing; a null or hidden popup makes the click do nothing.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

    final UserAvatarViewerActivity activity;
    final PopupWindow popup;

    PopupDismissClickListener(UserAvatarViewerActivity pActivity,
                              PopupWindow popupWindow) {
        activity = pActivity;
        popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popup != null) {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
    }
}
