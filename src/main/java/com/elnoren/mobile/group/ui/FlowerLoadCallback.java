/*
 * Receives the outcome of a flower-data load for the member fragment. On success the results are
 * appended to the fragment's flowers list and the adapter redraws. On failure a toast shows the
 * error.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FlowerLoadCallback implements FlowerManager.FlowerCallback {
    final GroupMemberFragment activity;

    FlowerLoadCallback(GroupMemberFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> flowers) {
        // A null or empty list leaves both the flowers list and the adapter untouched.
        if (flowers != null && !flowers.isEmpty()) {
            activity.flowers.addAll(flowers);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFlowersLoadFailed(String errMsg) {
        // A null or empty message falls back to "加载失败" (load failed).
        if (StringUtils.isEmpty(errMsg)) {
            errMsg = "加载失败";
        }
        ToastUtils.showToast(activity.activity, errMsg);
    }
}
