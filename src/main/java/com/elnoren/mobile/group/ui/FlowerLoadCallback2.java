/*
 * Receives flower data for the request list. Results are appended to the fragment's flowers list,
 * which it shares with the adapter, and the list is then redrawn; errors are shown as a toast.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FlowerLoadCallback2 implements FlowerManager.FlowerCallback {

    final GroupRequestFragment owner;

    FlowerLoadCallback2(GroupRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> result) {
        // A null or empty result leaves both the flowers list and the adapter untouched.
        if (result != null && !result.isEmpty()) {
            owner.flowers.addAll(result);
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFlowersError(String error) {
        // When the error text is empty, a fixed failure message is shown in its place.
        if (StringUtils.isEmpty(error)) error = "加载失败";
        ToastUtils.showText(owner.activity, error);
    }

}
