package com.fanzhou.image.loader;

/**
 * The size an image is decoded for, in pixels.
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {

    public ImageSize(int width, int height) {
        super(width, height);
    }
}
