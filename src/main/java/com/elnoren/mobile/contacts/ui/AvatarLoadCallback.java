package com.elnoren.mobile.contacts.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadCallback;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.CircleImageView;

/**
 * Sets a downloaded avatar on the row's view while the view's tag still names this picture; it
 * does nothing when no bitmap arrived.
 */
final class AvatarLoadCallback extends ImageLoadCallback {

    final SelPersonAdapter adapter;
    final CircleImageView avatarView;
    final Bitmap bitmap;
    final String picPath;

    AvatarLoadCallback(SelPersonAdapter selPersonAdapter, CircleImageView circleImageView, Bitmap bmp, String filePath) {
        adapter = selPersonAdapter;
        avatarView = circleImageView;
        bitmap = bmp;
        picPath = filePath;
    }

    @Override
    public void onComplete(String url, View view, Bitmap bitmap) {
        if (bitmap != null && avatarView != null) {
            if (url.equals(avatarView.getTag())) {
                avatarView.setImageBitmap(bitmap);
            }
            AvatarLoader.saveBitmap(bitmap, picPath);
        }
    }
}
