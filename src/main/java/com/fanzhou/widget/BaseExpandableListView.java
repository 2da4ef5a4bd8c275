/*
 * Wraps an ExpandableListView so that every touch first goes through a ListGestureHelper. The
 * helper handles pull-to-refresh and row swipes itself, and hands any other event back through
 * GestureHost to the stock dispatch. The helper's header is added as a header row, and the start
 * of a refresh reaches the OnReloadListener through onRefreshStart. Pull-to-refresh is on only
 * while a listener is set and the mode allows it, and row swiping starts off. Long presses reach
 * LongClickOpener first; it opens a row's actions in long-click mode and otherwise passes the
 * press on to the caller's listener.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with the app's list gestures (see {@link ListGestureHelper}): pull down to
 * refresh, which calls the refresh listener, and rows that swipe (in {@link ListMode#SWIPE}) or a
 * long press (in long-click mode) open to their action buttons.
 */
public class BaseExpandableListView extends ExpandableListView {

    /**
     * Holds the refresh state, the header view and the open row, and every touch passes through
     * it.
     */
    final ListGestureHelper gestures;
    private ErrorView.OnReloadListener onRefreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean openLongClickMode;
    /**
     * The caller's long-click listener, kept for LongClickOpener to forward to.
     */
    OnItemLongClickListener userLongClickListener;

    public BaseExpandableListView(Context context) {
        this(context, null);
    }

    public BaseExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.expandableListViewStyle);
    }

    public BaseExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new ListGestureHelper(this, new GestureHost(this));
        // Swiping starts off, and setListMode(SWIPE) turns it on.
        gestures.swipeEnabled = false;
        // Added with no data and as not selectable, so the header never acts as a clickable row.
        addHeaderView(gestures.header, null, false);
        // Installed through super because this class's override only records the caller's
        // listener.
        super.setOnItemLongClickListener(new LongClickOpener(this));
    }

    /** Called when the list is pulled down and released, or on {@link #refresh()}. */
    public void setOnRefreshListener(ErrorView.OnReloadListener listener) {
        onRefreshListener = listener;
        // Refresh is enabled only while the mode allows it and a listener exists, so passing null
        // turns the pull off.
        gestures.setRefreshEnabled(pullRefreshEnabled && listener != null);
    }

    void onRefreshStart() {
        if (onRefreshListener != null) {
            onRefreshListener.onReload();
        }
    }

    /**
     * {@link PullDownView#MODE_VISIBLE_PULLDOWN_HIDDEN_PULLUP} offers pull-to-refresh; the other
     * mode does not.
     */
    public void setMode(int mode) {
        pullRefreshEnabled = mode == PullDownView.MODE_VISIBLE_PULLDOWN_HIDDEN_PULLUP;
        gestures.setRefreshEnabled(pullRefreshEnabled && onRefreshListener != null);
    }

    public void setListMode(ListMode mode) {
        gestures.swipeEnabled = mode == ListMode.SWIPE;
        if (!gestures.swipeEnabled) {
            // Leaving swipe mode shuts any row that is open.
            gestures.closeOpenedRow();
        }
    }

    public void setOpenLongClickMod(boolean open) {
        openLongClickMode = open;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        // Stored rather than installed, so that LongClickOpener stays the list's listener.
        userLongClickListener = listener;
    }

    public void initRefreshState() {
        gestures.refreshComplete();
    }

    public void refresh() {
        // Jumps to the top first so that the refreshing header row is in view.
        setSelection(0);
        gestures.startRefresh();
    }

    public void startRefresh() {
        refresh();
    }

    public void onRefreshComplete() {
        gestures.refreshComplete();
    }

    public void refreshComplete() {
        onRefreshComplete();
    }

    public boolean isRefreshing() {
        return gestures.isRefreshing();
    }

    public void closeOpenedItems() {
        gestures.closeOpenedRow();
    }

    public void closeLongClickMenu() {
        closeOpenedItems();
    }

    /** Closes an open row and ends a refresh still shown. */
    public void resetState() {
        closeOpenedItems();
        onRefreshComplete();
    }

    /** Tells the adapter its data changed, so the rows are drawn again. */
    public void notifyDataChanged() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        // Other adapter types are left untouched because only this type is asked to redraw.
        if (adapter instanceof BaseExpandableListAdapter) {
            ((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes through the helper, which calls back into superDispatchTouchEvent for
        // events it does not consume.
        return gestures.dispatch(ev);
    }

    /**
     * Gives GestureHost a way to reach the stock dispatch, which dispatchTouchEvent overrides.
     */
    boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    static class GestureHost implements ListGestureHelper.Host {
        final BaseExpandableListView list;

        GestureHost(BaseExpandableListView list) {
            this.list = list;
        }

        @Override
        public boolean superDispatch(MotionEvent ev) {
            return list.superDispatchTouchEvent(ev);
        }

        @Override
        public void onRefreshStart() {
            list.onRefreshStart();
        }
    }

    static class LongClickOpener implements OnItemLongClickListener {
        final BaseExpandableListView list;

        LongClickOpener(BaseExpandableListView list) {
            this.list = list;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // A menuWidth above 0 means the row hides actions and may slide; returning true
            // consumes the press.
            if (list.openLongClickMode && ListGestureHelper.menuWidth(view) > 0) {
                list.gestures.openRow(view);
                return true;
            }
            // Otherwise the caller's listener decides, and with no listener set the press is not
            // consumed.
            return list.userLongClickListener != null
                    && list.userLongClickListener.onItemLongClick(parent, view, position, id);
        }
    }
}
