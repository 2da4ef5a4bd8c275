package com.fanzhou.util;

import android.graphics.Bitmap;

/**
 * 按宽或高等比缩放图片。scaleBy 系列只在图片比目标大时缩小，scaleTo 系列总是缩放到目标尺寸。
 */
public class BitmapUtils {

    public static Bitmap scaleByWidth(Bitmap bitmap, int width) {
        return bitmap.getWidth() > width ? scaleToWidth(bitmap, width) : bitmap;
    }

    public static Bitmap scaleByHeight(Bitmap bitmap, int height) {
        return bitmap.getHeight() > height ? scaleToHeight(bitmap, height) : bitmap;
    }

    public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
