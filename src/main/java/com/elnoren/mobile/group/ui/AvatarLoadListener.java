/*
 * Handles the end of an avatar image load. A loaded bitmap is shown only while the avatar view's
 * tag still equals the requested url, so a row recycled for another member keeps its own picture.
 * A failed load (null bitmap) hands off to GroupMemberView.loadFallbackAvatar with the fallback
 * url.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadListener;
import com.fanzhou.widget.CircleImageView;

class AvatarLoadListener extends ImageLoadListener {
    final GroupMemberView groupMemberView;
    final String url;
    final CircleImageView avatarView;
    final String fallbackUrl;

    AvatarLoadListener(GroupMemberView groupMemberView, String url, CircleImageView avatarView, String fallbackUrl) {
        this.groupMemberView = groupMemberView;
        this.url = url;
        this.avatarView = avatarView;
        this.fallbackUrl = fallbackUrl;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            // String concatenation turns a null url into "null", so the equals check below never
            // throws.
            String tag = url + "";
            if (tag.equals(avatarView.getTag())) {
                avatarView.setImageBitmap(loadedImage);
            }
        } else {
            groupMemberView.loadFallbackAvatar(avatarView, url, fallbackUrl);
        }
    }
}
