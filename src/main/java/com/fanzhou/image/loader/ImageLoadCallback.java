package com.fanzhou.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An {@link ImageLoadListener} that, made with a file path, keeps the loaded image in that file
 * (the local cache of the url); subclasses say themselves what a loaded image does.
 */
public class ImageLoadCallback extends ImageLoadListener {

    private final String savePath;

    public ImageLoadCallback() {
        this(null, null);
    }

    public ImageLoadCallback(Context context, String savePath) {
        this.savePath = savePath;
    }

    @Override
    public void onComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && savePath != null) {
            save(loadedImage, savePath);
        }
    }

    static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }
}
