/*
 * Lets a row hide or show its last child, the delete action, in response to a horizontal swipe.
 * The interceptor takes over the gesture from the children once the finger moves more than
 * MIN_SWIPE sideways. onTouchEvent then decides on the finger's lift and calls setOpen, which
 * shows or hides the last child and notifies the listener.
 */
package com.elnoren.mobile.downloadcenter.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A row that opens to the left to show its delete action when swiped left, and closes when
 * swiped right; the listener hears each change.
 */
public class SwipeLeftDeleteItem extends LinearLayout {
    /**
     * Horizontal distance the finger must travel, in the pixel units of MotionEvent.getX.
     */
    private static final int MIN_SWIPE = 30;
    private OnSwipeListener onSwipeListener;
    private float downX;
    private boolean open;

    public interface OnSwipeListener {
        void onOpen();

        void onClose();
    }

    public SwipeLeftDeleteItem(Context context) {
        super(context);
    }

    public SwipeLeftDeleteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > MIN_SWIPE) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            // Claiming the press is what makes the later move and lift events arrive here.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // For example, pressing at x=200 and lifting at x=150 gives dx=-50, which opens the
            // row. The open flag check means a repeated swipe in the same direction does not
            // notify the listener again.
            if (dx < -MIN_SWIPE && !open) {
                setOpen(true);
            } else if (dx > MIN_SWIPE && open) {
                setOpen(false);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the last child (the delete action) only while open.
     */
    public void setOpen(boolean open) {
        this.open = open;
        // A row with only one child has nothing to hide, but the listener is still notified.
        // Calling setOpen directly notifies the listener even when the state does not change.
        if (getChildCount() > 1) {
            getChildAt(getChildCount() - 1).setVisibility(open ? VISIBLE : GONE);
        }
        if (onSwipeListener != null) {
            if (open) {
                onSwipeListener.onOpen();
            } else {
                onSwipeListener.onClose();
            }
        }
    }
}
