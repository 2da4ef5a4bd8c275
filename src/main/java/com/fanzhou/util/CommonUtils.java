package com.fanzhou.util;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载和相对时间，同 AvatarLoader 和 DateUtils。
 */
public class CommonUtils {

    public static void loadImage(Context context, ImageView view, String url, int defaultRes) {
        AvatarLoader.loadImage(context, view, url, defaultRes);
    }

    public static void loadImage(Context context, ImageView view, String url, int loadingRes, int failRes) {
        AvatarLoader.loadImage(context, view, url, loadingRes, failRes);
    }

    public static String formatTime(long time) {
        return DateUtils.converTime(time);
    }
}
