/*
 * Completes a load of the avatar from its local file. A decoded bitmap goes straight into the
 * owner's avatar. A null result falls back to loadAvatar, which fetches imageUrl from the network
 * and saves it again to localPath.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.fanzhou.image.loader.ImageLoadCallback;

final class AvatarLoadCallback extends ImageLoadCallback {
    final NoteBodyView owner;
    final String imageUrl;
    final String localPath;

    AvatarLoadCallback(NoteBodyView owner, String imageUrl, String localPath) {
        this.owner = owner;
        this.imageUrl = imageUrl;
        this.localPath = localPath;
    }

    @Override
    public void onComplete(String uri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            owner.avatar.setImageBitmap(bitmap);
        } else {
            owner.loadAvatar(owner.avatar, imageUrl, localPath);
        }
    }
}
