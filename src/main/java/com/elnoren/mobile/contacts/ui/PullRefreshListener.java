/*
 * Pull-to-refresh hook: each pull reruns the fragment's contact load, which rereads local friends
 * or, with a keyword, reruns the search.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshListView;

class PullRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final ContactSearchFragment fragment;

    PullRefreshListener(ContactSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        this.fragment.loadContacts();
    }
}
