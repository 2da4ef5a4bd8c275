package com.elnoren.mobile.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Window of the player or the streamer. While dragging is enabled (the small window) a finger
 * moves the window around its parent; a touch that does not move is left to the children.
 */
public class DragLayout extends FrameLayout {

    private boolean dragEnable;
    private float downX, downY;
    private boolean dragging;

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragEnable(boolean dragEnable) {
        this.dragEnable = dragEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = Math.abs(ev.getRawX() - downX) > 10 || Math.abs(ev.getRawY() - downY) > 10;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnable) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + ev.getRawX() - downX);
            setTranslationY(getTranslationY() + ev.getRawY() - downY);
            downX = ev.getRawX();
            downY = ev.getRawY();
        }
        return true;
    }
}
