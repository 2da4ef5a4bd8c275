/*
 * Starts the footer's load-more when scrolling stops at the list's end.
 */
package com.elnoren.mobile.note.ui;

import android.widget.AbsListView;

class NotesScrollListener implements AbsListView.OnScrollListener {
    final NoteListFragment fragment;

    NotesScrollListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requires an idle list whose last visible position is count - 1, for example 19 with 20
        // items.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {

            // Loads only when the footer state is 0 and canLoadMore also agrees.
            if (fragment.footerView.getState() == 0) {
                if (fragment.footerView.canLoadMore()) {
                    fragment.footerView.loadMore();
                }
            }

        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }
}
