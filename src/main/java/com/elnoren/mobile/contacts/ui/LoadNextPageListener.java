/*
 * When the list view reaches its end and asks for more, it calls the fragment's loadData, which
 * requests the next server page.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

final class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

    final SearchPersonFragment fragment;

    LoadNextPageListener(SearchPersonFragment searchPersonFragment) {
        fragment = searchPersonFragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadData();
    }
}
