/*
 * Click handler for the cancel action of the avatar viewer's popup; it closes the popup with no
 * null or showing check, so popup must be non-null.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupCancelClickListener implements View.OnClickListener {

    final UserAvatarViewerActivity activity;
    final PopupWindow popup;

    PopupCancelClickListener(UserAvatarViewerActivity pActivity,
                             PopupWindow popupWindow) {
        activity = pActivity;
        popup = popupWindow;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
    }
}
