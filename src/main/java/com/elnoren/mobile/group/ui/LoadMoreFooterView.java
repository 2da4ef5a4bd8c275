/*
 * Builds the footer in code as a progress bar and a grey label in one clickable row, and redraws
 * both from three fields: state, hasMore and showNoMore. A tap calls loadMore. loadMore starts a
 * load only when the footer is idle and has more, marks it loading, and then calls the login
 * callback, or the load listener if no callback is set. The owner ends the load with loadComplete
 * or setLoadState, which both return the footer to idle.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a paged list. State 0 is idle, 1 loading. With more pages it offers "加载更多"
 * (a tap, or the list scrolling to it, loads the next page through the listener); without, it
 * shows the no-more text or nothing.
 */
public class LoadMoreFooterView extends LinearLayout implements View.OnClickListener {

    public interface OnLoadListener {
        void onLoad();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    private final ProgressBar progressBar;
    private final TextView textView;
    private int state = STATE_IDLE;
    private boolean hasMore;
    private boolean showNoMore;
    private String noMoreText = "没有更多了";
    private OnLoadListener loadListener;
    private LoginHelper.Callback loginCallback;

    public LoadMoreFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The size is 12 dp in pixels. At density 2 this gives 24 px of padding on each side and a
        // 48 px square progress bar.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(padding * 2, padding * 2));
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);
        setOnClickListener(this);
        // At first hasMore and showNoMore are false, so the bar and the label are both gone and
        // the footer shows nothing until setLoadState is called.
        updateViews();
    }

    public void setTopicListFooterListener(OnLoadListener listener) {
        this.loadListener = listener;
    }

    /** The next page is asked for through the login helper's callback. */
    public void setTopicListFooterListener(LoginHelper.Callback callback) {
        this.loginCallback = callback;
    }

    public void setNoMoreText(String text) {
        noMoreText = text;
        updateViews();
    }

    /** hasMore: another page can be loaded; showNoMore: else show the no-more text. */
    public void setLoadState(boolean hasMore, boolean showNoMore) {
        this.hasMore = hasMore;
        this.showNoMore = showNoMore;
        // Resetting to idle here also ends any load still pending, so the new page flags take
        // effect at once.
        state = STATE_IDLE;
        updateViews();
    }

    public void setLoadingState(boolean hasMore, boolean showNoMore) {
        setLoadState(hasMore, showNoMore);
    }

    public int getState() {
        return state;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Requiring idle keeps repeated taps from starting a second load while one is running.
     */
    public boolean canLoadMore() {
        return state == STATE_IDLE && hasMore;
    }

    public void loadMore() {
        if (!canLoadMore()) {
            return;
        }
        // The state is set before the callback runs, so a tap made during the callback sees
        // loading and returns early.
        state = STATE_LOADING;
        updateViews();
        // When both are set, the login callback wins and the load listener is not called.
        if (loginCallback != null) {
            loginCallback.onLoginSuccess();
        } else if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    /**
     * hasMore is left as it was, so the footer goes back to "加载更多" if more pages remain.
     */
    public void loadComplete() {
        state = STATE_IDLE;
        updateViews();
    }

    public void onLoadComplete() {
        loadComplete();
    }

    private void updateViews() {
        // Loading takes precedence over hasMore, and hasMore over the no-more text.
        if (state == STATE_LOADING) {
            progressBar.setVisibility(VISIBLE);
            textView.setVisibility(VISIBLE);
            textView.setText("正在加载...");
        } else if (hasMore) {
            progressBar.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            textView.setText("加载更多");
        } else {
            progressBar.setVisibility(GONE);
            textView.setVisibility(showNoMore ? VISIBLE : GONE);
            textView.setText(noMoreText);
        }
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }
}
