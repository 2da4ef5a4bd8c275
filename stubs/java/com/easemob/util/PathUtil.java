/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the folder where the SDK keeps
 * the pictures of received messages. A received picture's thumbnail is saved there as "th" and the
 * last part of its thumbnail url.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

    private static final PathUtil instance = new PathUtil();

    private File imagePath = new File(System.getProperty("java.io.tmpdir"), "image");

    private PathUtil() {
    }

    public static PathUtil getInstance() {
        return instance;
    }

    /** The pictures go under the application's files folder. */
    public void initDirs(Context context) {
        imagePath = new File(context.getFilesDir(), "image");
    }

    public File getImagePath() {
        return imagePath;
    }
}
