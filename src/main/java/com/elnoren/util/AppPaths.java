package com.elnoren.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's package-based names (intent actions, broadcast prefix) and its folders on external
 * storage. rootDir and ROOT_DIR, rootPath and ROOT_PATH, and APP_DIR name the same folder.
 */
public final class AppPaths {

    public static final String PACKAGE_NAME = "com.elnoren.mobile";
    public static final String APP_ID = PACKAGE_NAME;

    public static final String ACTION_PREFIX = PACKAGE_NAME + ".";
    public static final String BROADCAST_PREFIX = ACTION_PREFIX;
    /** Opens the bookshelf (BookShelf's intent filter). */
    public static final String ACTION_BOOKSHELF = ACTION_PREFIX + "BOOKSHELF";
    /** Opens the main screen (the main tab activity's intent filter). */
    public static final String HOME_ACTION = ACTION_PREFIX + "HOME";
    /** Sent when a book download ends, with the Book under "bookinfo". */
    public static final String ACTION_DOWNLOAD_FINISHED = ACTION_PREFIX + "DOWNLOAD_FINISHED";

    public static final File rootDir = new File(Environment.getExternalStorageDirectory(), "elnoren");
    public static final File ROOT_DIR = rootDir;
    public static final File APP_DIR = rootDir;
    public static final String rootPath = rootDir.getAbsolutePath();
    public static final String ROOT_PATH = rootPath;
    public static final File attachmentDir = new File(rootDir, "attachment");
    public static final File bookDir = new File(rootDir, "books");

    private AppPaths() {
    }
}
