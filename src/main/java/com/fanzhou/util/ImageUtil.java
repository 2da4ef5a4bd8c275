/*
 * Forwards sized image URLs and image loading to AvatarLoader unchanged, so callers of either
 * class get the same URLs and loading behaviour.
 */
package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 带尺寸的图片地址和图片加载，同 AvatarLoader。
 */
public class ImageUtil {

    public static String getSizedUrl(String url, int width, int height, int mode) {
        return AvatarLoader.getImageUrl(url, width, height, mode);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        AvatarLoader.load(context, view, url);
    }
}
