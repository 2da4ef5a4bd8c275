package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.widget.TopicListView;

/** Scrolls the reply list to the reply the screen was opened for. */
class ScrollToReplyRunnable implements Runnable {
    final TopicBodyFragment.ReplyListCallback callback;
    final int position;

    ScrollToReplyRunnable(TopicBodyFragment.ReplyListCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void run() {
        TopicListView listView = callback.fragment().listView;
        listView.setSelection(position + listView.getHeaderViewsCount());
    }
}
