package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "load more" footer of a list: a spinner while a page loads, "加载更多" when another page can
 * be asked for (a tap asks for it), and an end text when there is none. Disabled, it shows nothing.
 */
public class LoadingFooterView extends LinearLayout implements View.OnClickListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private OnLoadMoreListener listener;
    private boolean loadEnable = true;
    private boolean loading;
    private boolean noMore;

    public LoadingFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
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
        reset();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
        setContentVisible(loadEnable);
    }

    private void setContentVisible(boolean visible) {
        progressBar.setVisibility(visible && loading ? VISIBLE : GONE);
        textView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Ready for another page. */
    public void reset() {
        loading = false;
        noMore = false;
        textView.setText("加载更多");
        setContentVisible(loadEnable);
    }

    /** {@link #startLoading} under the name the personal library and the RSS favourites call it by. */
    public void showLoading() {
        startLoading();
    }

    /** Shows the spinner and asks the listener for the next page. */
    public void startLoading() {
        if (!loadEnable || loading) {
            return;
        }
        loading = true;
        noMore = false;
        textView.setText("正在加载...");
        setContentVisible(loadEnable);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void finishLoading() {
        if (!noMore) {
            reset();
        }
    }

    public void hideLoading() {
        finishLoading();
    }

    public void showLoadCompleted() {
        finishLoading();
    }

    public void showNoMoreData() {
        loading = false;
        noMore = true;
        textView.setText("没有更多了");
        setContentVisible(loadEnable);
    }

    public void showNoMore() {
        showNoMoreData();
    }

    public void showEnd() {
        showNoMoreData();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onClick(View v) {
        if (!noMore) {
            startLoading();
        }
    }
}
