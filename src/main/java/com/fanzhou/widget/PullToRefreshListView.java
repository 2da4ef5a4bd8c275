package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when it is pulled down from its top: its header shows "下拉刷新", then
 * "松开刷新"; released there, it shows "正在刷新…" and calls the {@link OnRefreshListener} until
 * {@link #onRefreshComplete()}. The header is the list's first header view.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        /** A listener gives this call under one of its two names; the other hands it on. */
        default void onRefresh() {
            onSyncRequested();
        }

        default void onSyncRequested() {
            onRefresh();
        }
    }

    final ListGestureHelper gestures;
    private OnRefreshListener onRefreshListener;
    private boolean pullRefreshEnabled = true;
    private OnScrollListener userScrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestures = new ListGestureHelper(this, new GestureHost(this));
        gestures.setRefreshEnabled(false);
        addHeaderView(gestures.header, null, false);
        super.setOnScrollListener(new ScrollForwarder(this));
    }

    /** Pulling refreshes only while a listener is set (and pulling is enabled). */
    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
        gestures.setRefreshEnabled(pullRefreshEnabled && listener != null);
    }

    /** Called when a refresh starts, by a pull or by {@link #refresh()}. */
    void onRefreshStart() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        } else {
            onRefreshComplete();
        }
    }

    /** Shows the refreshing header and calls the refresh listener; with none, the header goes at once. */
    public void refresh() {
        setSelection(0);
        gestures.startRefresh();
    }

    public void startRefresh() {
        refresh();
    }

    /** Shows the refreshing header without calling the listener, for a load the caller starts. */
    public void prepareForRefresh() {
        gestures.setRefreshState(ListGestureHelper.STATE_REFRESHING);
    }

    public void onRefreshComplete() {
        gestures.refreshComplete();
    }

    public void completeRefresh() {
        onRefreshComplete();
    }

    public void stopRefresh() {
        onRefreshComplete();
    }

    public boolean isRefreshing() {
        return gestures.isRefreshing();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        gestures.setRefreshEnabled(enabled && onRefreshListener != null);
    }

    public void setPullRefreshEnable(boolean enabled) {
        setPullRefreshEnabled(enabled);
    }

    public void enablePullRefresh() {
        setPullRefreshEnabled(true);
    }

    public void enableRefresh() {
        setPullRefreshEnabled(true);
    }

    /** Shows the footer of this list; a plain pull list has none. */
    public void initFooter() {
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    /** Scroll events, after the user's listener has had them. */
    void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return gestures.dispatch(ev);
    }

    boolean superDispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    static class GestureHost implements ListGestureHelper.Host {
        final PullToRefreshListView list;

        GestureHost(PullToRefreshListView list) {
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

    static class ScrollForwarder implements OnScrollListener {
        final PullToRefreshListView list;

        ScrollForwarder(PullToRefreshListView list) {
            this.list = list;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (list.userScrollListener != null) {
                list.userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (list.userScrollListener != null) {
                list.userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            list.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
