/*
 * Glide target that, once the bitmap is decoded, sets it on the imageView of the NoteImageView it
 * was built for; the animation argument is ignored.
 */
package com.elnoren.mobile.note.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Shows a note image once its local file is decoded.
 */
class ImageLoadTarget extends SimpleTarget<Bitmap> {
    final NoteImageView owner;

    ImageLoadTarget(NoteImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        owner.imageView.setImageBitmap(resource);
    }
}
