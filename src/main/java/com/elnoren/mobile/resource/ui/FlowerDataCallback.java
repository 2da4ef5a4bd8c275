/*
 * Appends flower data loaded for a list of resources to HisSubscripeFragment's flowerDataList and
 * redraws its adapter; load errors are ignored.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.SubFlowerData;

import java.util.List;

class FlowerDataCallback implements com.elnoren.mobile.resource.flower.FlowerListAdapter.Callback {
    final HisSubscripeFragment fragment;

    FlowerDataCallback(HisSubscripeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded(List<SubFlowerData> list) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (fragment.isAdded()) {
            fragment.flowerDataList.addAll(list);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String errorMsg) {
    }
}
