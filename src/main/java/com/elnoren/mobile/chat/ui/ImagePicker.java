package com.elnoren.mobile.chat.ui;

/**
 * Something that offers an image from the device, such as the recent-photo popup.
 */
public interface ImagePicker {

    interface OnImagePickedListener {
        void onImagePicked(String path);
    }
}
