package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.PopupWindow;

import com.fanzhou.util.AvatarLoader;

/** Saves the avatar to the device's pictures and closes the popup. */
class SaveClickListener implements View.OnClickListener {
    final UserAvatarViewerActivity activity;
    final PopupWindow window;
    final Bitmap bitmap;

    SaveClickListener(UserAvatarViewerActivity activity, PopupWindow window, Bitmap bitmap) {
        this.activity = activity;
        this.window = window;
        this.bitmap = bitmap;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        AvatarLoader.saveBitmap(activity, bitmap, "图片已保存", "图片保存失败");
    }
}
