package com.elnoren.mobile.notify.ui;

/**
 * Scrolls the comment list to a found comment: the name the comment search uses for
 * ScrollToPositionRunnable, which does the work.
 */
class ScrollToReplyRunnable extends ScrollToPositionRunnable {

    ScrollToReplyRunnable(NoticeDetailFragment.ReplyListCallback owner, int position) {
        super(owner, position);
    }
}
