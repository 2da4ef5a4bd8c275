package com.fanzhou.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.fanzhou.cache.FileNameUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The app's image loader: loads and shows images by url (http, file://, content://, drawable://)
 * through the universal-image-loader, and decodes local files directly. The universal loader is
 * set up on {@link #init(Context)} (the application calls it) or on the first image view shown.
 */
public class ImageLoader2 {

    private static ImageLoader2 instance;

    protected ImageLoader2() {
    }

    public static synchronized ImageLoader2 getInstance() {
        if (instance == null) {
            instance = new ImageLoader2();
        }
        return instance;
    }

    /** Sets the universal-image-loader up with the default configuration, once. */
    public void init(Context context) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    /** The universal-image-loader this hands on to. */
    public com.nostra13.universalimageloader.core.ImageLoader getLoader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    private static DisplayImageOptions optionsOf(ImageDisplayOptions options) {
        return options == null ? null : options.options;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null, null, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageDisplayOptions options) {
        displayImage(uri, imageView, options, null, null);
    }

    public void displayImage(String uri, ImageView imageView, ImageDisplayOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        init(imageView.getContext());
        getLoader().displayImage(uri, imageView, optionsOf(options), listener, progressListener);
    }

    /** Loads the image at the given size, for the listener to show. */
    public void displayImage(String uri, ImageSize size, ImageDisplayOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        loadImage(uri, size, options, listener, progressListener);
    }

    public void displayImage(String uri, ImageDisplayOptions options, ImageLoadingListener listener) {
        loadImage(uri, null, options, listener, null);
    }

    public void loadImage(String uri, ImageLoadingListener listener) {
        loadImage(uri, null, null, listener, null);
    }

    public void loadImage(String uri, ImageDisplayOptions options, ImageLoadingListener listener) {
        loadImage(uri, null, options, listener, null);
    }

    public void loadImage(String uri, ImageSize size, ImageDisplayOptions options,
                          ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        getLoader().loadImage(uri, size, optionsOf(options), listener, progressListener);
    }

    public Bitmap loadImageSync(String uri, ImageDisplayOptions options) {
        return getLoader().loadImageSync(uri, optionsOf(options));
    }

    /**
     * Decodes a local file, shrunk by a power of two to about the size given; null when the file is
     * missing or not an image.
     */
    public Bitmap loadLocalBitmap(String path, ImageSize size) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            while (bounds.outWidth / (sample * 2) >= size.getWidth()
                    && bounds.outHeight / (sample * 2) >= size.getHeight()) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        return decode(path, options);
    }

    /** Decodes a local file with the options' decoding options; null when missing. */
    public Bitmap loadLocalBitmap(String path, ImageDisplayOptions options) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return decode(path, options == null ? null : options.decodingOptions);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // closed anyway
                }
            }
        }
    }

    public Bitmap getLocalBitmap(String path, ImageSize size) {
        return loadLocalBitmap(path, size);
    }

    /** The image cached under this file name (see FileNameUtils), or null. */
    public Bitmap getCachedBitmap(String fileName, ImageDisplayOptions options) {
        if (fileName == null || fileName.length() == 0) {
            return null;
        }
        File file = new File(new File(FileNameUtils.getCachePath(fileName)).getParentFile(), fileName);
        return loadLocalBitmap(file.getAbsolutePath(), options);
    }
}
