package com.fanzhou.image.loader;

/**
 * Pauses the image loading while a list is scrolled (or flung, as asked) and resumes it after.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    public PauseOnScrollListener(ImageLoader2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader.getLoader(), pauseOnScroll, pauseOnFling);
    }
}
