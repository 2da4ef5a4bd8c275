/*
 * Stand-in for the DragSortListView library (com.mobeta.android.dslv, not served): a ListView
 * whose rows can be dragged to a new place. A long press on a row lifts it (drag is on unless
 * setDragEnabled(false)); the row follows the finger, and on release the DropListener is told
 * drop(from, to), positions counted without header views; the listener reorders the data.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A press on an item row, not a header or footer, starts the lift only if the finger stays within
 * the touch slop until the long-press timeout. From then on every touch goes to the drag and none
 * to the list. So, unlike the library, the list never scrolls during a drag, and the row only
 * slides by translation. A cancel drops the row back in place without a drop call.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private boolean dragEnabled = true;
    private final int touchSlop;
    private final Runnable startDrag = new StartDrag();
    private float downX;
    private float downY;
    private int pressedPosition = INVALID_POSITION;
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
        if (!enabled) {
            removeCallbacks(startDrag);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            onDragTouch(ev);
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pressedPosition = pointToPosition((int) downX, (int) downY);
                if (dragEnabled && isItemPosition(pressedPosition)) {
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isItemPosition(int position) {
        return position != INVALID_POSITION && position >= getHeaderViewsCount()
                && position < getCount() - getFooterViewsCount();
    }

    /** Lifts the pressed row; the list and the row forget the press, so no click follows. */
    void startDrag() {
        dragPosition = pressedPosition;
        dragView = getChildAt(dragPosition - getFirstVisiblePosition());
        if (dragView != null) {
            dragView.setAlpha(0.6f);
        }
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, downX, downY, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void onDragTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    dragView.setTranslationY(ev.getY() - downY);
                }
                break;
            case MotionEvent.ACTION_UP:
                endDrag(targetPosition(ev.getY()));
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(dragPosition);
                break;
            default:
                break;
        }
    }

    /** The row under the finger; above or below the rows, the first or last one. */
    private int targetPosition(float y) {
        int position = pointToPosition((int) downX, (int) y);
        if (position == INVALID_POSITION) {
            position = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int first = getHeaderViewsCount();
        int last = getCount() - getFooterViewsCount() - 1;
        return Math.max(first, Math.min(last, position));
    }

    private void endDrag(int to) {
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        if (dragView != null) {
            dragView.setAlpha(1f);
            dragView.setTranslationY(0);
            dragView = null;
        }
        if (dropListener != null && to != from) {
            dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
        }
    }

    private final class StartDrag implements Runnable {
        @Override
        public void run() {
            startDrag();
        }
    }
}
