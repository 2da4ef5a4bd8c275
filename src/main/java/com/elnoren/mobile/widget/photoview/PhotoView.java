/*
 * An ImageView that zooms by scaling the whole view with scaleX/scaleY and pans with translation,
 * within set bounds. Pinch, drag and long press go through two gesture detectors and small
 * listener classes that call back into the view. Taps go to a replaceable double-tap listener,
 * with default behaviour when none is set. Scale and translation live in the view's own
 * properties, so other code that changes them affects the same state.
 */
package com.elnoren.mobile.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（在最小、最大倍数之间），放大后可拖动，双击默认在最小与最大倍数间切换；
 * 单击交给 OnDoubleTapListener 的 onSingleTapConfirmed，没有时当作普通点击。
 */
public class PhotoView extends ImageView {

    /**
     * At the minimum scale panning is disabled, and reaching it resets the translation.
     */
    private float minimumScale = 1f;
    private float maximumScale = 3f;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new PinchListener(this));
        gestureDetector = new GestureDetector(context, new PanListener(this));
        gestureDetector.setOnDoubleTapListener(new TapListener(this));
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        doubleTapListener = listener;
    }

    public float getScale() {
        // Reads the view's own X scale; the image matrix is not involved.
        return getScaleX();
    }

    /** 缩放到 scale（限定在最小、最大倍数之间），回到最小倍数时图片回到原位。 */
    public void setScale(float scale) {
        // Clamps to the set range. For example, with 1 and 3, a pinch factor of 1.5 at scale 2.5
        // asks for 3.75 and gives 3.
        float s = Math.max(minimumScale, Math.min(maximumScale, scale));
        setScaleX(s);
        setScaleY(s);
        // Returning to the minimum re-centres the view, so a shrunk image is not left off to one
        // side.
        if (s <= minimumScale) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    void panBy(float dx, float dy) {
        if (getScale() > minimumScale) {
            // Limits translation to the overhang on each side. For example, width 400 at scale 2
            // gives a maxX of 200. This assumes the default centre pivot and a minimum scale of 1.
            float maxX = getWidth() * (getScale() - 1) / 2;
            float maxY = getHeight() * (getScale() - 1) / 2;
            // Scroll distances are old position minus new, so they are subtracted to move the
            // content with the finger.
            setTranslationX(Math.max(-maxX, Math.min(maxX, getTranslationX() - dx)));
            setTranslationY(Math.max(-maxY, Math.min(maxY, getTranslationY() - dy)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Takes every touch so the detectors see whole gestures, even when neither one acts.
        return true;
    }

    static class PinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        final PhotoView view;

        PinchListener(PhotoView view) {
            this.view = view;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Scales by the change since the last event, so repeated calls compound, still clamped
            // by setScale.
            view.setScale(view.getScale() * detector.getScaleFactor());
            return true;
        }
    }

    static class PanListener extends GestureDetector.SimpleOnGestureListener {
        final PhotoView view;

        PanListener(PhotoView view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Accepting the down event is what lets the detector go on to report scrolls, taps and
            // long presses.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            view.panBy(distanceX, distanceY);
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Turns the detector's long press into the view's normal long-click handling, because
            // onTouchEvent never passes events to ImageView.
            view.performLongClick();
        }
    }

    static class TapListener implements GestureDetector.OnDoubleTapListener {
        final PhotoView view;

        TapListener(PhotoView view) {
            this.view = view;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (view.doubleTapListener != null) {
                return view.doubleTapListener.onSingleTapConfirmed(e);
            }
            // With no listener, a confirmed single tap runs the normal click handling.
            return view.performClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (view.doubleTapListener != null) {
                return view.doubleTapListener.onDoubleTap(e);
            }
            // Below the maximum it jumps to the maximum; at the maximum it returns to the minimum
            // and re-centres.
            view.setScale(view.getScale() < view.maximumScale ? view.maximumScale : view.minimumScale);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Consumed only when a listener is set and it consumes the event.
            return view.doubleTapListener != null && view.doubleTapListener.onDoubleTapEvent(e);
        }
    }
}
