/*
 * Receives flower counts from FlowerManager for the profile shown in UserDetailFragment. Failures
 * are ignored.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * 鲜花listener
 */
class FlowerListener implements FlowerManager.FlowerCallback{

    final UserDetailFragment fragment;

    FlowerListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onSuccess(List<UserFlower> flowers) {
        // Only the first list entry's count is used, and only while the fragment is attached; it
        // updates the statistics view, and for other users' profiles also the flower count
        // display.
        if (fragment.isAdded() && flowers != null && !flowers.isEmpty()) {
            fragment.updateStatisView(flowers.get(0).getCount());
            if (!fragment.isSelf(fragment.profile)) {
                fragment.updateFlowerCounts(flowers.get(0).getCount());
            }
        }
    }
}
