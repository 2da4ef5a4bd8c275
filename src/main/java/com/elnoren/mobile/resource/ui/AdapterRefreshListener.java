/*
 * Redraws the fragment's resource list when a resource finishes opening, by telling
 * resourceAdapter that its data changed.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.ResourceOpener;

class AdapterRefreshListener implements ResourceOpener.OpenListener{

    final SubscriptionFragment host;

    AdapterRefreshListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onComplete() {
        host.resourceAdapter.notifyDataSetChanged();
    }

}
