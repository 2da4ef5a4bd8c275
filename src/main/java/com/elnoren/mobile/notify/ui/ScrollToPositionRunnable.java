package com.elnoren.mobile.notify.ui;

class ScrollToPositionRunnable implements Runnable {

    final NoticeDetailFragment.ReplyListCallback owner;

    final int position;

    ScrollToPositionRunnable(NoticeDetailFragment.ReplyListCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        // The row selected is the position plus 2; for example, position 0 selects row 2.
        owner.owner.topicListView.setSelection(position + 2);
    }
}
