package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * The message list of a chat. Scrolling to its top asks the listener for older messages; a
 * spinner shows at the top until stopRefreshing or onLoadComplete.
 */
public class ChatRecordListView extends ListView implements AbsListView.OnScrollListener {

    /** The chat screen's listener names the call onTriggered; onLoadMore hands on to it. */
    public interface RecordListener {
        default void onLoadMore() {
            onTriggered();
        }

        default void onTriggered() {
        }
    }

    private RecordListener listener;
    private LinearLayout header;
    private ProgressBar progressBar;
    private boolean refreshing;

    public ChatRecordListView(Context context) {
        super(context);
    }

    public ChatRecordListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the spinner row and starts watching the scroll; call before setAdapter. */
    public void init() {
        if (header != null) {
            return;
        }
        header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);
        header.addView(progressBar);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void prepare() {
        init();
    }

    public void setOnRefreshListener(RecordListener listener) {
        this.listener = listener;
    }

    /** Shows the spinner; the listener is called by a scroll to the top, not by this. */
    public void startRefreshing() {
        refreshing = true;
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
        }
    }

    public void stopRefreshing() {
        refreshing = false;
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    public void onLoadComplete() {
        stopRefreshing();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && !refreshing
                && listener != null && getCount() > getHeaderViewsCount()) {
            startRefreshing();
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
