package com.fanzhou.image.loader;

/**
 * A {@link RoundedBitmapDisplayer} under the name its callers use.
 */
public class RoundedDisplayer extends RoundedBitmapDisplayer {

    public RoundedDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
