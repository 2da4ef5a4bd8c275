package com.elnoren.mobile.notify.ui;

/**
 * Scrolls the comment list to its last row, where a new comment will show.
 */
class ScrollToReplyRunnable implements Runnable {

    final NoticeDetailFragment owner;

    ScrollToReplyRunnable(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.topicListView != null && owner.topicListView.getAdapter() != null) {
            owner.topicListView.setSelection(owner.topicListView.getAdapter().getCount() - 1);
        }
    }
}
