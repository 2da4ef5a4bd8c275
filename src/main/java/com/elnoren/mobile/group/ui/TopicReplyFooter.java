package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a reply list. With more replies it offers "加载更多回复" (a tap loads the next
 * page); while loading it spins; without more it shows the footer text ("暂无评论" when there
 * are none). State 0 is idle, 1 loading.
 */
public class TopicReplyFooter extends LinearLayout implements View.OnClickListener {

    public interface TopicReplyListFooterListener {
        void onClickLoadMore();

        default void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

    /** Told when the footer loads the next page, or is tapped without more to load (to reload the list). */
    public interface OnActionListener {
        void onAction();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;

    private final ProgressBar progressBar;
    private final TextView textView;
    private int state = STATE_IDLE;
    private boolean loadMoreEnable;
    private String footerText = "";
    private TopicReplyListFooterListener footerListener;
    private OnActionListener actionListener;

    public TopicReplyFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(pad * 2, pad * 2));
        textView = new TextView(context);
        textView.setTextColor(0xff999999);
        textView.setPadding(pad, 0, 0, 0);
        addView(textView);
        setOnClickListener(this);
        updateViews();
    }

    public void setTopicReplyListFooterListener(TopicReplyListFooterListener listener) {
        this.footerListener = listener;
    }

    public void setTopicReplyListFooterListener(OnActionListener listener) {
        this.actionListener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean hasMoreData() {
        return loadMoreEnable;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
        updateViews();
    }

    public void setFooterText(String text) {
        this.footerText = text == null ? "" : text;
        updateViews();
    }

    public void setEmptyText(String text) {
        setFooterText(text);
    }

    /** Shows loading; with more to load, the listener is asked for the next page. */
    public void showLoading() {
        state = STATE_LOADING;
        updateViews();
        if (loadMoreEnable) {
            if (footerListener != null) {
                footerListener.onClickLoadMore();
            }
            if (actionListener != null) {
                actionListener.onAction();
            }
        }
    }

    public void startLoading() {
        showLoading();
    }

    public void hideLoading() {
        state = STATE_IDLE;
        updateViews();
    }

    public void stopLoading() {
        hideLoading();
    }

    public void resetFooter() {
        state = STATE_IDLE;
        footerText = "";
        updateViews();
    }

    /** Asks the listener for the next page, unless one is loading or there is none. */
    public void loadMore() {
        if (state == STATE_LOADING || !loadMoreEnable) {
            return;
        }
        showLoading();
    }

    private void updateViews() {
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        if (state == STATE_LOADING) {
            textView.setText("正在加载...");
        } else if (loadMoreEnable) {
            textView.setText("加载更多回复");
        } else {
            textView.setText(footerText);
        }
    }

    @Override
    public void onClick(View v) {
        if (loadMoreEnable) {
            loadMore();
        } else if (actionListener != null && state == STATE_IDLE) {
            actionListener.onAction();
        }
    }
}
