package com.fanzhou.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fanzhou.core.R;

/**
 * The gestures the app's lists share: pulling the list down from its top to refresh, and swiping
 * a row left to show the action buttons it hides at its right.
 * <p>
 * A row's actions sit at the right end of its view with id itemContainer, pushed out of sight by a
 * negative right margin (as the adapters set it); swiping scrolls the row by that width. A row that
 * is a {@link ViewSwipeListItem} set not slideable, or that hides nothing, does not swipe. Only one
 * row is open at a time; a touch elsewhere closes it.
 */
class ListGestureHelper {

    interface Host {
        /** Passes an event on to the list's own handling. */
        boolean superDispatch(MotionEvent ev);

        void onRefreshStart();
    }

    static final int STATE_IDLE = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_PULL = 2;
    private static final int TOUCH_SWALLOW = 3;
    private static final int TOUCH_LIST = 4;

    final AbsListView list;
    final Host host;
    final TextView header;
    private final int headerHeight;
    private final int touchSlop;

    boolean refreshEnabled;
    boolean swipeEnabled;
    int refreshState = STATE_IDLE;

    View openedRow;
    private View swipingRow;
    private int swipingMenuWidth;
    private int startScroll;
    private float downX;
    private float downY;
    private int touchMode = TOUCH_NONE;

    ListGestureHelper(AbsListView list, Host host) {
        this.list = list;
        this.host = host;
        Context context = list.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setMinHeight(0);
        header.setText(R.string.pull_to_refresh);
        header.setPadding(0, -headerHeight, 0, 0);
        header.setVisibility(View.GONE);
    }

    void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
        if (!enabled && refreshState != STATE_REFRESHING) {
            setRefreshState(STATE_IDLE);
        }
    }

    void setRefreshState(int state) {
        refreshState = state;
        switch (state) {
            case STATE_PULL:
                header.setVisibility(View.VISIBLE);
                header.setText(R.string.pull_to_refresh);
                break;
            case STATE_RELEASE:
                header.setVisibility(View.VISIBLE);
                header.setText(R.string.release_to_refresh);
                break;
            case STATE_REFRESHING:
                header.setVisibility(View.VISIBLE);
                header.setText(R.string.refreshing);
                header.setPadding(0, 0, 0, 0);
                break;
            default:
                header.setPadding(0, -headerHeight, 0, 0);
                header.setVisibility(View.GONE);
                break;
        }
    }

    /** Shows the refreshing header and tells the host, as a released pull does. */
    void startRefresh() {
        if (refreshState != STATE_REFRESHING) {
            setRefreshState(STATE_REFRESHING);
            host.onRefreshStart();
        }
    }

    void refreshComplete() {
        setRefreshState(STATE_IDLE);
    }

    boolean isRefreshing() {
        return refreshState == STATE_REFRESHING;
    }

    /**
     * How far the row's itemContainer reaches past the row's right edge: the width of its hidden
     * actions, 0 when it hides none or may not slide.
     */
    static int menuWidth(View row) {
        if (row == null || (row instanceof ViewSwipeListItem && !((ViewSwipeListItem) row).isSlideable())) {
            return 0;
        }
        View container = row.findViewById(R.id.itemContainer);
        if (container == null) {
            return 0;
        }
        int right = container.getRight();
        for (View v = (View) container.getParent(); v != null && v != row; v = (View) v.getParent()) {
            right += v.getLeft();
        }
        return Math.max(0, right - row.getWidth());
    }

    View rowAt(float x, float y) {
        int position = list.pointToPosition((int) x, (int) y);
        if (position == AbsListView.INVALID_POSITION) {
            return null;
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    void openRow(View row) {
        int width = menuWidth(row);
        if (width <= 0) {
            return;
        }
        if (openedRow != null && openedRow != row) {
            closeOpenedRow();
        }
        row.scrollTo(width, 0);
        openedRow = row;
    }

    boolean closeOpenedRow() {
        boolean had = openedRow != null;
        if (openedRow != null) {
            openedRow.scrollTo(0, 0);
            openedRow = null;
        }
        // recycled rows may keep an offset from an earlier position
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.getScrollX() != 0) {
                child.scrollTo(0, 0);
            }
        }
        return had;
    }

    /**
     * Handles one touch event; returns what the list's dispatchTouchEvent returns.
     */
    boolean dispatch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swipingRow = null;
                if (openedRow != null) {
                    View row = rowAt(x, y);
                    if (row != openedRow || x < openedRow.getWidth() - menuWidth(openedRow)) {
                        // a touch outside the open row's actions closes it and does nothing else
                        closeOpenedRow();
                        touchMode = TOUCH_SWALLOW;
                        return true;
                    }
                    touchMode = TOUCH_LIST;
                    return host.superDispatch(ev);
                }
                touchMode = TOUCH_NONE;
                return host.superDispatch(ev);
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_SWALLOW) {
                    return true;
                }
                float dx = x - downX;
                float dy = y - downY;
                if (touchMode == TOUCH_NONE) {
                    if (swipeEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        View row = rowAt(downX, downY);
                        int width = menuWidth(row);
                        if (width > 0) {
                            touchMode = TOUCH_SWIPE;
                            swipingRow = row;
                            swipingMenuWidth = width;
                            startScroll = row.getScrollX();
                            cancelList(ev);
                        }
                    } else if (refreshEnabled && refreshState != STATE_REFRESHING && dy > touchSlop
                            && Math.abs(dy) > Math.abs(dx) && atTop()) {
                        touchMode = TOUCH_PULL;
                        cancelList(ev);
                    } else if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                        // the list scrolls: an open row would be recycled open, so it closes
                        touchMode = TOUCH_LIST;
                        closeOpenedRow();
                    }
                }
                if (touchMode == TOUCH_SWIPE) {
                    int scroll = (int) (startScroll - dx);
                    swipingRow.scrollTo(Math.max(0, Math.min(swipingMenuWidth, scroll)), 0);
                    return true;
                }
                if (touchMode == TOUCH_PULL) {
                    int pulled = (int) (dy / 2);
                    header.setPadding(0, Math.min(pulled, 2 * headerHeight) - headerHeight, 0, 0);
                    setRefreshState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                    return true;
                }
                return host.superDispatch(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = touchMode;
                touchMode = TOUCH_NONE;
                if (mode == TOUCH_SWALLOW) {
                    return true;
                }
                if (mode == TOUCH_SWIPE) {
                    if (swipingRow.getScrollX() > swipingMenuWidth / 2
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        openRow(swipingRow);
                    } else {
                        swipingRow.scrollTo(0, 0);
                        if (openedRow == swipingRow) {
                            openedRow = null;
                        }
                    }
                    swipingRow = null;
                    return true;
                }
                if (mode == TOUCH_PULL) {
                    if (refreshState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setRefreshState(STATE_IDLE);
                    }
                    return true;
                }
                return host.superDispatch(ev);
            default:
                if (touchMode == TOUCH_SWIPE || touchMode == TOUCH_PULL || touchMode == TOUCH_SWALLOW) {
                    return true;
                }
                return host.superDispatch(ev);
        }
    }

    private boolean atTop() {
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        return list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    private void cancelList(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        host.superDispatch(cancel);
        cancel.recycle();
    }
}
