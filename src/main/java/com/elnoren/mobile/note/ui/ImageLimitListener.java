/*
 * Adds a picked image to the note only while the remaining image count is above zero.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.ui.ImagePicker;
import com.fanzhou.util.ToastUtils;

class ImageLimitListener implements ImagePicker.OnImagePickedListener {
    final CreateNoteFragment owner;

    ImageLimitListener(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImagePicked(String path) {
        if (owner.getRemainingImageCount() > 0) {
            owner.addLocalImage(path);
        } else {
            // At zero or below, the path is dropped and a toast is shown instead.
            ToastUtils.showText(owner.context, "一篇笔记最多包含99999张图片哦");
        }
    }
}
