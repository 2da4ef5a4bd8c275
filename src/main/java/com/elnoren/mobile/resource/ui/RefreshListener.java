/*
 * Load-next-page listener for the pull-to-refresh list, and each trigger calls the fragment's
 * loadPage with 0.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class RefreshListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

    final SubscriptionFragment host;

    RefreshListener(SubscriptionFragment outer){
        host = outer;
    }


    @Override
    public void onLoadNextPage() {
        host.loadPage(0);
    }

}
