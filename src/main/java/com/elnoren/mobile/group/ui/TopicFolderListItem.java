/*
 * A list row that slides its front child left to reveal a menu child lying behind it, driven by a
 * ViewDragHelper. Child 0 is the back menu and child 1 the front view. onSizeChanged records the
 * menu width and the row size, and layoutChildren places the front at 0 or at minus the menu
 * width, with the menu just to its right. Touch interception claims mostly horizontal moves from
 * the parent and lets vertical ones through, while computeScroll keeps the settle animations
 * running. updateStatus works out Close, Open or Swiping from the front view's left edge and tells
 * the listener about each change.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class TopicFolderListItem extends FrameLayout {

    private static final String TAG = "TopicFolderListItem";

    /**
     * Assigned in onFinishInflate by child position, so the layout must declare the back view
     * before the front view.
     */
    View backView;
    View frontView;
    /**
     * Width of the back view and so the distance the front moves when open; set in onSizeChanged
     * and 0 until then.
     */
    int menuWidth;
    int itemWidth;
    private int itemHeight;

    /**
     * Field initializers run before the constructor body, so this callback exists by the time the
     * constructor passes it to ViewDragHelper.create.
     */
    ViewDragHelper.Callback dragCallback = new FolderDragCallback(this);
    private ViewDragHelper dragHelper;
    private int downX;
    private int downY;
    boolean canSlide = true;

    public TopicFolderListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicFolderListItem(Context context) {
        this(context, null);
    }

    public TopicFolderListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down position is saved so that later move events can measure how far the finger
            // has travelled on each axis.
            downX = Math.abs((int) ev.getX());
            downY = Math.abs((int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float deltaX = Math.abs(Math.abs(ev.getX()) - downX);
            float deltaY = Math.abs(Math.abs(ev.getY()) - downY);
            Log.w(TAG, "onInterceptTouchEvent: " + deltaX + "dex" + deltaY + "dex");
            // A move wider than it is tall, for example dx 30 and dy 10, asks the parent not to
            // intercept, so the row keeps the gesture. A taller or equal move returns false so the
            // parent list can scroll.
            if (deltaX > deltaY) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                return false;
            }
        }
        // Down events and horizontal moves still go through the drag helper, which decides whether
        // to take over the gesture.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the drag helper sees every
        // event.
        return true;
    }

    /**
     * Only a real change of status reaches the listener. Entering Swiping reports whether the row
     * left the closed or the open position.
     */
    protected void updateStatus() {
        Status lastStatus = status;
        status = computeStatus();
        if (lastStatus != status && swipeListener != null) {
            if (status == Status.Open) {
                swipeListener.onOpened(this);
            } else if (status == Status.Close) {
                swipeListener.onClosed(this);
            } else if (status == Status.Swiping) {
                if (lastStatus == Status.Close) {
                    swipeListener.onSwipeFromClosed(this);
                } else if (lastStatus == Status.Open) {
                    swipeListener.onSwipeFromOpened(this);
                }
            }
        }
    }

    private Status computeStatus() {
        int frontLeft = frontView.getLeft();
        // With menuWidth 200, a left edge of 0 is Close, -200 is Open, and any other value such as
        // -80 is Swiping.
        if (frontLeft == 0) {
            return Status.Close;
        } else if (frontLeft == -menuWidth) {
            return Status.Open;
        } else {
            return Status.Swiping;
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the slide started by smoothSlideViewTo one step further, and
        // another frame is requested while it returns true.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
            postInvalidate();
        }
    }

    protected void close() {
        slideClose(true);
    }

    public void slideClose(boolean animate) {
        if (animate) {
            if (dragHelper.smoothSlideViewTo(frontView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // Without animation the children are laid out at once in their final closed positions.
            layoutChildren(false);
        }
    }

    protected void open() {
        slideOpen(true);
    }

    public void slideOpen(boolean animate) {
        int finalLeft = -menuWidth;
        if (animate) {
            if (dragHelper.smoothSlideViewTo(frontView, finalLeft, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            layoutChildren(true);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each layout pass puts the children back in the closed positions, so a relayout resets
        // the row to closed.
        layoutChildren(false);
    }

    private void layoutChildren(boolean isOpen) {
        Rect frontRect = computeFrontRect(isOpen);
        frontView.layout(frontRect.left, frontRect.top, frontRect.right, frontRect.bottom);
        Rect backRect = computeBackRect(frontRect);
        backView.layout(backRect.left, backRect.top, backRect.right, backRect.bottom);
        bringChildToFront(frontView);
    }

    private Rect computeBackRect(Rect frontRect) {
        int right = frontRect.right;
        // The menu starts at the front's right edge. With itemWidth 600 and menuWidth 200, closed
        // puts the front at 0..600 and the menu at 600..800, off the row; open puts the front at
        // -200..400 and the menu at 400..600.
        return new Rect(right, 0, right + menuWidth, 0 + itemHeight);
    }

    private Rect computeFrontRect(boolean isOpen) {
        int left = 0;
        if (isOpen) {
            left -= menuWidth;
        }
        return new Rect(left, 0, left + itemWidth, 0 + itemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Measured sizes are read here, once the view has a size; until then the layout rectangles
        // use zeros.
        menuWidth = backView.getMeasuredWidth();
        itemWidth = getMeasuredWidth();
        itemHeight = getMeasuredHeight();
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.swipeListener = listener;
    }

    private SwipeListener swipeListener;

    private float swipeOffset;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backView = getChildAt(0);
        frontView = getChildAt(1);
    }

    public interface SwipeListener {
        void onClosed(TopicFolderListItem layout);

        void onOpened(TopicFolderListItem layout);

        void onSwipeFromClosed(TopicFolderListItem layout);

        void onSwipeFromOpened(TopicFolderListItem layout);
    }

    public enum Status {
        Close, Open, Swiping
    }

    /**
     * Starts as Close, which matches the closed layout that onLayout applies.
     */
    private Status status = Status.Close;
}
