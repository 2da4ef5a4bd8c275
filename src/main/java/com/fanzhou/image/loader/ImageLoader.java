package com.fanzhou.image.loader;

/**
 * The {@link ImageLoader2} under the name some callers use.
 */
public class ImageLoader extends ImageLoader2 {

    private static ImageLoader instance;

    protected ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }
}
