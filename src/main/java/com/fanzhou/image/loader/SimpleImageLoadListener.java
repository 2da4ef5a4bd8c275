package com.fanzhou.image.loader;

/**
 * An {@link ImageLoadListener} under the name its callers use.
 */
public abstract class SimpleImageLoadListener extends ImageLoadListener {
}
