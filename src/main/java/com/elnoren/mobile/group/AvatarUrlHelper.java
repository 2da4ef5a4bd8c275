package com.elnoren.mobile.group;

import android.content.Context;

/**
 * Sizes the avatar URLs of the photo server (photo.example): the server scales an avatar to the
 * w and h of the query, and gives the uploaded image when they are left out.
 */
public class AvatarUrlHelper {

    static final int AVATAR_SIZE = 256;
    static final int THUMBNAIL_SIZE = 100;

    /** The URL without any size query. */
    public static String getOriginalUrl(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public static String format(String url) {
        return getOriginalUrl(url);
    }

    static String sized(String url, int size) {
        String original = getOriginalUrl(url);
        return original == null ? null : original + "?w=" + size + "&h=" + size;
    }

    public static String getAvatarUrl(Context context, String url) {
        return sized(url, AVATAR_SIZE);
    }

    public static String buildAvatarUrl(Context context, String url) {
        return getAvatarUrl(context, url);
    }

    public static String getThumbnailUrl(Context context, String url) {
        return sized(url, THUMBNAIL_SIZE);
    }

    public static String resizeUrl(Context context, String url) {
        return getThumbnailUrl(context, url);
    }
}
