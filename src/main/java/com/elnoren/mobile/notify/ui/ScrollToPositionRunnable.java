/*
 * Scrolls the reply list in one of two forms. Built with a fragment, it goes to the list's last
 * row; built by a ReplyListCallback, it goes to a given position plus two.
 */
package com.elnoren.mobile.notify.ui;

class ScrollToPositionRunnable implements Runnable {

    final NoticeDetailFragment.ReplyListCallback owner;

    final int position;

    /** delayedScroll's form: the list goes to its last row, where a new comment shows. */
    NoticeDetailFragment fragment;

    ScrollToPositionRunnable(NoticeDetailFragment fragment) {
        // Delegating with null and 0 leaves owner unset, so the non-null fragment must pick the
        // last-row branch in run.
        this(null, 0);
        this.fragment = fragment;
    }

    ScrollToPositionRunnable(NoticeDetailFragment.ReplyListCallback owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (fragment != null) {
            if (fragment.topicListView != null && fragment.topicListView.getAdapter() != null) {
                // Count minus one is the last row. The checks skip the scroll if the list or its
                // adapter is missing.
                fragment.topicListView.setSelection(fragment.topicListView.getAdapter().getCount() - 1);
            }
            return;
        }
        // For example, position 3 selects row 5.
        owner.owner.topicListView.setSelection(position + 2);
    }
}
