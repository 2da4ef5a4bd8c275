/*
 * Load-next-page hook for the fragment's list: reaching the end asks the fragment for the next
 * server page, whose index follows from the results already held.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadMoreListener2 implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final ContactSearchFragment fragment;

    LoadMoreListener2(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        this.fragment.loadPage();
    }
}
