package com.fanzhou.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage root and its named sub-folders ("images", ...). The root is the app's external
 * files folder once {@link #init(Context)} has run, else a folder on the external storage.
 */
public class AppStorage {

    private static AppStorage instance;

    private File root;

    public static synchronized AppStorage getInstance() {
        if (instance == null) {
            instance = new AppStorage();
        }
        return instance;
    }

    public void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        root = dir != null ? dir : context.getFilesDir();
    }

    public File getRoot() {
        if (root == null) {
            root = new File(Environment.getExternalStorageDirectory(), "fanzhou");
        }
        return root;
    }

    /**
     * The sub-folder of the root with this name, created when missing.
     */
    public File getDirectory(String name) {
        File dir = new File(getRoot(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getDir(String name) {
        return getDirectory(name);
    }
}
