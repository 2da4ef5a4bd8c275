/*
 * Handles the result of displaying a member's avatar from its local file. A decoded bitmap is
 * drawn only if the view still belongs to that member, and a failed decode falls back to fetching
 * the picture URL.
 */
package com.elnoren.mobile.chat.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.elnoren.mobile.group.GroupMember;
import com.fanzhou.image.loader.SimpleImageLoadListener;
import com.fanzhou.widget.CircleImageView;

class AvatarLoadCallback extends SimpleImageLoadListener {
    final GroupMemberAdapter adapter;
    final GroupMember member;
    final CircleImageView avatarView;
    final String imagePath;

    AvatarLoadCallback(GroupMemberAdapter adapter, GroupMember member, CircleImageView avatarView, String imagePath) {
        this.adapter = adapter;
        this.member = member;
        this.avatarView = avatarView;
        this.imagePath = imagePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            String picUrl = "" + member.getPic();
            Object tag = avatarView.getTag();
            // The view's tag holds the picture URL of the member it was last bound to. A recycled
            // view now bound to someone else fails this check and keeps its newer image.
            if (picUrl.equals(tag)) {
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            // loadAvatar fetches the URL and, through AvatarSaveCallback, writes the result to
            // this same local path.
            adapter.loadAvatar(avatarView, member.getPic(), imagePath);
        }
    }
}
