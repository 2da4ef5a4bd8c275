package com.fanzhou.image.loader;

/**
 * Pauses the image loading while a list is scrolled (or flung, as asked) and resumes it after.
 */
public class PauseOnScrollListener extends com.nostra13.universalimageloader.core.listener.PauseOnScrollListener {

    public PauseOnScrollListener(ImageLoader2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        super(imageLoader.getLoader(), pauseOnScroll, pauseOnFling);
    }

    /** Also hands every scroll event on to the list's own listener. */
    public PauseOnScrollListener(ImageLoader2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
            android.widget.AbsListView.OnScrollListener customListener) {
        super(imageLoader.getLoader(), pauseOnScroll, pauseOnFling, customListener);
    }
}
