/*
 * List footer that shows a hint and a progress bar and asks an OnLoadMoreListener for the next
 * page. Its status moves between normal, loading and end. loadMore switches normal to loading and
 * notifies the listener, while showLoadingHint and showNoMore set normal and end. setLoadEnable
 * gates loadMore and either shows or collapses the footer, and taps on the footer or on its
 * container both call loadMore.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * 用于listView底部的加载更多view;与PullToRefreshAndLoadListView使用
 * 
 */
public class LoadMoreFooterView extends RelativeLayout {

	public static final int STATUS_NORMAL = 0;// 显示为：加载更多
	public static final int STATUS_LOADING = 1;// 显示为：正在加载
	public static final int STATUS_END = 2;// 显示为：没有更多

	private View footerView;
	private ProgressBar progressBar;
	private TextView hintView;

	private Context context;

	/**
	 * Static, so these texts are shared by every footer. Each new instance's init replaces the end
	 * text with the list_end string resource.
	 */
	private static String loadMoreText = "加载更多";
	private static String loadingText = "正在努力加载";
	private static String noMoreText = "没有更多了";

	/**
	 * Starts false, so loadMore does nothing until setLoadEnable(true) is called.
	 */
	private boolean loadEnabled;

	int status;
	private OnLoadMoreListener loadMoreListener;

	public LoadMoreFooterView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setTexts(loadMoreText, loadingText, getResources().getString(R.string.list_end));
		footerView = LayoutInflater.from(context).inflate(R.layout.common_list_footer, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(footerView, lp);
		bindFooterViews(footerView);

		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
			}
		});

		// Taps on the outer layout go straight to loadMore, which applies its own status and
		// enable checks.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	/**
	 * 设置界面上显示的文案。
	 * 
	 * @param loadMoreText
	 * @param loadmoreLoadingText
	 * @param loadMoreNoMoreText
	 */
	private void setTexts(String loadMoreText, String loadmoreLoadingText, String loadMoreNoMoreText) {
		LoadMoreFooterView.loadMoreText = loadMoreText;
		LoadMoreFooterView.loadingText = loadmoreLoadingText;
		LoadMoreFooterView.noMoreText = loadMoreNoMoreText;
	}

	private void bindFooterViews(View footerView) {
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only from the normal state, and sets status to loading once loadMore
				// returns.
				if (status == STATUS_NORMAL) {
					loadMore();
					status = STATUS_LOADING;
				}
			}
		});
		progressBar = (ProgressBar) footerView.findViewById(R.id.pb_loading);
		hintView = (TextView) footerView.findViewById(R.id.tv_hint);
		showLoadingHint();
	}

	/**
	 * 设置加载开关。为false时显示"没有更多"并隐藏footer。
	 */
	public void setLoadEnable(boolean enabled) {
		this.loadEnabled = enabled;
		if (enabled) {
			showLoadingHint();
			showFooter();
		} else {
			showNoMore();
			hideFooter();
		}
	}

	/**
	 * 下一页。
	 */
	public void loadMore() {
		// Blocks repeat requests while loading or at the end. Status becomes loading before the
		// listener runs, so a re-entrant call is ignored.
		if (loadEnabled && status != STATUS_LOADING && status != STATUS_END) {
			status = STATUS_LOADING;
			updateHint(loadingText);
			if (loadMoreListener != null) {
				loadMoreListener.onLoadMore();
			}
		}
	}

	/**
	 * 改变footer显示：加载更多。
	 */
	public void showLoadingHint() {
		// Sets the normal state and shows the load-more text with the spinner hidden.
		showNormalText(loadMoreText);
	}

	/**
	 * 改变footer显示。
	 * 
	 * @param text
	 */
	public void showNormalText(String text) {
		status = STATUS_NORMAL;
		updateHint(text);
	}

	/**
	 * 改变footer显示:没有更多了。
	 */
	public void showNoMore() {
		showEndText(noMoreText);
	}

	/**
	 * 改变footer显示。
	 * 
	 * @param text
	 */
	public void showEndText(String text) {
		status = STATUS_END;
		updateHint(text);
	}

	/**
	 * 改变footer显示
	 */
	private void updateHint(String text) {
		hintView.setText(text);
		// The spinner follows status, so callers set status before calling this.
		if (status == STATUS_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * footer隐藏。
	 */
	private void hideFooter() {
		LayoutParams p = (LayoutParams) footerView.getLayoutParams();
		// Collapsing to height 0 keeps the footer in the layout, and showFooter restores
		// WRAP_CONTENT. The cast works because init added footerView with RelativeLayout params.
		p.height = 0;
		footerView.setLayoutParams(p);
	}

	/**
	 * footer显示。
	 */
	private void showFooter() {
		LayoutParams p = (LayoutParams) footerView.getLayoutParams();
		p.height = LayoutParams.WRAP_CONTENT;
		footerView.setLayoutParams(p);
	}

	public int getStatus() {
		return status;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
