/*
 * Acts only when scrolling stops. It shows the fragment's toTopButton once the first visible row
 * reaches the fragment's scroll position, and it starts paging from the footer when the last row
 * is visible.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AbsListView;

class TopicListScrollListener implements AbsListView.OnScrollListener {
	final TopicListFragment topicFragment;
	
	TopicListScrollListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// A scrollPosition of -1 or less keeps the button hidden; e.g. with scrollPosition 10,
			// the button shows once the first visible row is 10 or later.
			if (topicFragment.scrollPosition > -1) {	
				if (view.getFirstVisiblePosition() >= topicFragment.scrollPosition) {
					topicFragment.toTopButton.setVisibility(View.VISIBLE);
				} else {
					topicFragment.toTopButton.setVisibility(View.GONE);
				}
			} else {
				topicFragment.toTopButton.setVisibility(View.GONE);
			}
			// at the end of the list with an idle footer, load the next page
			if (view.getLastVisiblePosition() == view.getCount() - 1
					&& topicFragment.footerView.getState() == 0) {
				if (topicFragment.footerView.hasMore()) {
					topicFragment.footerView.loadMore();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
}
