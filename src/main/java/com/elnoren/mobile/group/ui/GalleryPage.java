/*
 * Shows one local or remote image fitted to the page, with zoom handled by an ImageZoomAttacher on
 * the image view. Back and close requests are passed to the callback set by the owner.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.widget.ImageZoomAttacher;
import com.fanzhou.util.AvatarLoader;

/** One image of a gallery, zoomable by a double tap; taps and closing go to the callback. */
public class GalleryPage extends FrameLayout {

    public interface Callback {
        void onGalleryClose();

        void onGalleryBack();
    }

    final ImageView imageView;
    final ImageZoomAttacher zoomAttacher;
    private Callback callback;

    public GalleryPage(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        zoomAttacher = new ImageZoomAttacher(imageView);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnViewTapListener(ImageZoomAttacher.OnViewTapListener listener) {
        zoomAttacher.setOnViewTapListener(listener);
    }

    public void bind(ImageItem item) {
        String url = item.isFromServer() ? item.getImgUrl() : "file://" + item.getImagePath();
        AvatarLoader.loadImage(getContext(), imageView, url, R.drawable.ic_default_image_load_failed);
    }

    /** Back on a zoomed page only leaves the zoom; otherwise the gallery goes back. */
    public boolean handleBack() {
        if (zoomAttacher.isZoomed()) {
            zoomAttacher.resetZoom();
        } else if (callback != null) {
            callback.onGalleryBack();
        }
        // Always reports the back event as handled, even when there is no callback, so the host
        // never applies its own back action for this page.
        return true;
    }

    /**
     * Only notifies the callback; without one it does nothing.
     */
    public void close() {
        if (callback != null) {
            callback.onGalleryClose();
        }
    }
}
