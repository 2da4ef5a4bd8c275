/*
 * Click handler for the save action in the avatar viewer's popup: it closes the popup first, then
 * writes the captured bitmap to the device gallery through AvatarLoader.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.fanzhou.util.AvatarLoader;

class SavePopupClickListener implements View.OnClickListener {

    final UserAvatarViewerActivity activity;
    final PopupWindow popup;
    final Bitmap bitmap;

    SavePopupClickListener(UserAvatarViewerActivity pActivity,
                           PopupWindow popupWindow,
                           Bitmap bm) {
        activity = pActivity;
        popup = popupWindow;
        bitmap = bm;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        AvatarLoader.saveToGallery(activity, bitmap);
    }
}
