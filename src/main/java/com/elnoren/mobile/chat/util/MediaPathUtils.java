package com.elnoren.mobile.chat.util;

import android.text.TextUtils;

import com.easemob.util.PathUtil;

import java.io.File;

/**
 * Where chat images are kept on the device (the IM SDK's picture folder, where it saves the
 * thumbnails of received pictures): the file named after the last part of the remote url, and its
 * thumbnail with the prefix "th".
 */
public class MediaPathUtils {

    private static File imageDir() {
        return PathUtil.getInstance().getImagePath();
    }

    private static String fileName(String remoteUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return "";
        }
        return remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
    }

    public static String getLocalPath(String remoteUrl) {
        return new File(imageDir(), fileName(remoteUrl)).getAbsolutePath();
    }

    public static String getThumbnailPath(String remoteUrl) {
        return new File(imageDir(), "th" + fileName(remoteUrl)).getAbsolutePath();
    }
}
