/*
 * Next-page listener that the search footer registers. Each time the list asks for more, it calls
 * loadContactsPage, which derives the page from the contacts already loaded.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener2 implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

    final FooterClickListener2 footerClickListener;

    LoadNextPageListener2(FooterClickListener2 footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    @Override
    public void onLoadNextPage() {
        footerClickListener.fragment.loadContactsPage();
    }
}
