/*
 * Receives flower-list load results for the subscription fragment. A successful load redraws the
 * resource adapter, and a failed load is ignored.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.SubFlowerData;

import java.util.List;

class FlowerListener implements FlowerListAdapter.FlowerLoadCallback {

    final SubscriptionFragment host;

    FlowerListener(SubscriptionFragment outer){
        this.host = outer;
    }

    @Override
    public void onLoaded(List<SubFlowerData> data) {
        // A load can finish after the fragment is detached, so the adapter is redrawn only while
        // it is added.
        if (host.isAdded()) {
            host.resourceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailed(String failedMsg) {
    }

}
