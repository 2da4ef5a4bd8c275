package com.elnoren.mobile.group.ui;

import com.fanzhou.image.loader.ImageLoadListener;

/**
 * An image load whose outcome a screen shows its own way (an avatar in a row, a cached avatar):
 * subclasses say in onComplete what to do with the image.
 */
public abstract class ImageLoadCallback extends ImageLoadListener {
}
