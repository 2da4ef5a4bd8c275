/*
 * Attaches a GestureDetector to an ImageView by taking over its touch listener. A confirmed single
 * tap goes to the tap listener with the touch coordinates. A double tap toggles the view's scale
 * between 1x and 2x around the tapped point. The zoom uses the view's own scale and pivot
 * properties, not an image matrix.
 */
package com.elnoren.mobile.group.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Lets an image be zoomed by a double tap (to twice its size and back) and reports single taps
 * with where they fell.
 */
public class ImageZoomAttacher implements View.OnTouchListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnViewTapListener tapListener;
    /**
     * True while the view is scaled to 2x; each double tap flips it and resetZoom clears it.
     */
    private boolean zoomed;

    public ImageZoomAttacher(ImageView imageView) {
        this.imageView = imageView;
        detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.onViewTap(ImageZoomAttacher.this.imageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomed = !zoomed;
                float scale = zoomed ? 2f : 1f;
                // The pivot is the double-tap point, so that spot stays in place while the view
                // grows or shrinks.
                ImageZoomAttacher.this.imageView.setPivotX(e.getX());
                ImageZoomAttacher.this.imageView.setPivotY(e.getY());
                ImageZoomAttacher.this.imageView.setScaleX(scale);
                ImageZoomAttacher.this.imageView.setScaleY(scale);
                return true;
            }
        });
        // Replaces any touch listener the view already had.
        imageView.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.tapListener = listener;
    }

    public boolean isZoomed() {
        return zoomed;
    }

    /** Back to the image's own size. */
    public void resetZoom() {
        // Unlike a double tap, this leaves the pivot where the last double tap put it.
        zoomed = false;
        imageView.setScaleX(1f);
        imageView.setScaleY(1f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Every touch is consumed, so the view's own click and long-click handling does not run.
        return true;
    }
}
