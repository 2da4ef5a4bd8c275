package com.elnoren.mobile.chat.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The decoded chat image thumbnails, by local path, up to an eighth of the app's memory.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    private static BitmapCache instance;

    private BitmapCache(int maxKilobytes) {
        super(maxKilobytes);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }
        return instance;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount() / 1024;
    }
}
