package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fanzhou.core.R;

/**
 * A {@link PullToRefreshListView} that also loads the next page: when the last row comes into view
 * while more data is said to exist, the footer shows "正在加载…" and the
 * {@link OnLoadNextPageListener} is called once, until the load is reported complete.
 */
public class PullToRefreshAndLoadListView extends PullToRefreshListView {

    public interface OnLoadNextPageListener {
        /** A listener gives this call under one of its two names; the other hands it on. */
        default void onLoadNextPage() {
            onLoadMore();
        }

        default void onLoadMore() {
            onLoadNextPage();
        }
    }

    public static final int LOAD_MODE_PULL_UP = 1;

    final TextView footer;
    private OnLoadNextPageListener loadNextPageListener;
    private boolean loadEnabled = true;
    private boolean hasMoreData = true;
    private boolean loading;
    private int loadMode = LOAD_MODE_PULL_UP;

    public PullToRefreshAndLoadListView(Context context) {
        this(context, null);
    }

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        footer.setText(R.string.loading_more);
        footer.setVisibility(View.GONE);
        addFooterView(footer, null, false);
    }

    public void setLoadNextPageListener(OnLoadNextPageListener listener) {
        loadNextPageListener = listener;
    }

    public void setLoadMode(int mode) {
        loadMode = mode;
    }

    public void setLoadEnabled(boolean enabled) {
        loadEnabled = enabled;
        if (!enabled) {
            footer.setVisibility(View.GONE);
        }
    }

    public void setLoadEnable(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public void setPullLoadEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    public void enableLoadMore() {
        setLoadEnabled(true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Whether another page exists; without one the footer is hidden and no page is asked for.
     */
    public void setHasMoreData(boolean hasMore) {
        hasMoreData = hasMore;
        if (!hasMore) {
            loading = false;
            footer.setVisibility(View.GONE);
        }
    }

    /**
     * As {@link #setHasMoreData(boolean)}; at the end a non-empty text stays in the footer.
     */
    public void setHasMoreData(boolean hasMore, String endText) {
        setHasMoreData(hasMore);
        if (!hasMore && endText != null && endText.length() > 0) {
            showFooterText(true, endText);
        }
    }

    /** Ends a page load; the list asks again when the last row is next reached. */
    public void onLoadMoreComplete() {
        loading = false;
        if (footer.getText().toString().equals(getContext().getString(R.string.loading_more))) {
            footer.setVisibility(View.GONE);
        }
    }

    public void completeLoad() {
        onLoadMoreComplete();
    }

    /**
     * Ends a page load (loaded: whether the page came; the caller shows a failure itself). Whether
     * more pages exist stays as the caller last told setHasMoreData; without more data a non-empty
     * endText stays in the footer.
     */
    public void loadNextPageComplete(boolean loaded, String endText) {
        onLoadMoreComplete();
        setHasMoreData(hasMoreData, endText);
    }

    public void loadFinish(boolean hasMore, String endText) {
        onLoadMoreComplete();
        setHasMoreData(hasMore, endText);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadEnabled(enabled);
    }

    /** Turns page loading on or off; when off, the footer shows endText if one is given. */
    public void setLoadMoreEnabled(boolean enabled, String endText) {
        setLoadEnabled(enabled);
        if (!enabled && endText != null && endText.length() > 0) {
            showFooterText(true, endText);
        }
    }

    /** Shows or hides the footer's "正在加载…". */
    public void showLoadingFooter(boolean show) {
        footer.setText(R.string.loading_more);
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFooterLoading(boolean show) {
        showLoadingFooter(show);
    }

    /** Shows or hides a text (such as "已到底") in the footer. */
    public void showFooterText(boolean show, String text) {
        if (text != null) {
            footer.setText(text);
        }
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showFooterTip(boolean show, String text) {
        showFooterText(show, text);
    }

    public void showFooter(boolean show, String text) {
        showFooterText(show, text);
    }

    public void showFooter(boolean show) {
        footer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setFooterState(boolean show, String text) {
        showFooterText(show, text);
    }

    public void setFooterVisible(boolean visible) {
        showFooter(visible);
    }

    public void hideFooter() {
        footer.setVisibility(View.GONE);
    }

    /** Back to the loading footer, hidden until the next load. */
    public void resetFooter() {
        footer.setText(R.string.loading_more);
        footer.setVisibility(View.GONE);
    }

    @Override
    public void initFooter() {
        resetFooter();
    }

    public void initLoadMoreFooter() {
        resetFooter();
        setLoadEnabled(true);
    }

    public boolean isLoadingMore() {
        return loading;
    }

    /** Asks for the next page now, as reaching the last row does, when page loading is on and one exists. */
    public void loadMore() {
        if (!loadEnabled || !hasMoreData || loading || loadNextPageListener == null) {
            return;
        }
        loading = true;
        showLoadingFooter(true);
        loadNextPageListener.onLoadNextPage();
    }

    /** Shows the footer while a page is loading and hides it when none is. */
    public void refreshFooterView() {
        showLoadingFooter(loading && hasMoreData);
    }

    @Override
    void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMode != LOAD_MODE_PULL_UP || !loadEnabled || !hasMoreData || loading
                || loadNextPageListener == null || getAdapter() == null) {
            return;
        }
        int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()) {
            loadMore();
        }
    }
}
