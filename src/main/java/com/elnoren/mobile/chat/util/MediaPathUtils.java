package com.elnoren.mobile.chat.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Where chat images are kept on the device: the file named after the last part of the remote
 * url, and its thumbnail with the prefix "th".
 */
public class MediaPathUtils {

    private static File imageDir() {
        return new File(Environment.getExternalStorageDirectory(), "elnoren/chat/image");
    }

    private static String fileName(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return "";
        }
        String name = remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query >= 0 ? name.substring(0, query) : name;
    }

    public static String getLocalPath(String remoteUrl) {
        return new File(imageDir(), fileName(remoteUrl)).getAbsolutePath();
    }

    public static String getThumbnailPath(String remoteUrl) {
        return new File(imageDir(), "th" + fileName(remoteUrl)).getAbsolutePath();
    }
}
