/*
 * Loads the next page of contacts when the list view asks for one, reaching the fragment through
 * the footer listener that registered it.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final FooterClickListener footerListener;

    LoadNextPageListener(FooterClickListener footerListener) {
        this.footerListener = footerListener;
    }

    @Override
    public void onLoadNextPage() {
        footerListener.fragment.loadMoreContacts();
    }
}
