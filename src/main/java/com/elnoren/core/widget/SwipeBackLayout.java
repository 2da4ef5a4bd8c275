/*
 * Spots a rightward swipe that begins at the left edge and calls the listener when the swipe
 * travels far enough. onInterceptTouchEvent records where each gesture starts and takes the
 * gesture from the children once it is a clear rightward move. onTouchEvent then follows it to the
 * lift. The tracking flag is shared by both methods.
 */
package com.elnoren.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that reports a swipe to the right that starts near its left edge, the gesture for
 * going back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private OnSwipeBackListener listener;
    private final int touchSlop;
    private final float edgeWidth;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean forbidSlide;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = 40 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.listener = listener;
    }

    /** While forbidden, the swipe is not reported and touches go to the content. */
    public void setForbidSlide(boolean forbid) {
        forbidSlide = forbid;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // The edge strip is 40 dp wide, 120 px at density 3; a touch starting further
                // right, or any touch while sliding is forbidden, is not tracked.
                tracking = !forbidSlide && downX <= edgeWidth;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracking && isSwipeRight(ev)) {
                    // Returning true takes the rest of the gesture from the children, so later
                    // moves and the lift arrive in onTouchEvent.
                    return true;
                }
                break;
            default:
                // Up, cancel and extra-finger actions end tracking.
                tracking = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down that no child took arrives here, so this records the start point and keeps
            // the gesture only if it is trackable.
            return onInterceptTouchEvent(ev) || tracking;
        }
        if (action == MotionEvent.ACTION_UP && tracking) {
            tracking = false;
            // Reported only if the finger lifts more than a third of the width right of the start:
            // over 360 px on a 1080 px layout.
            if (ev.getX() - downX > getWidth() / 3f && listener != null) {
                listener.onSwipeBack();
            }
            return true;
        }
        return tracking || super.onTouchEvent(ev);
    }

    private boolean isSwipeRight(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = Math.abs(ev.getY() - downY);
        // Needs a move past the touch slop and more than twice as much horizontal as vertical
        // movement: 30 px right with 10 px down passes (given a slop under 30), while 30 px right
        // with 20 px down does not.
        return dx > touchSlop && dx > dy * 2;
    }
}
