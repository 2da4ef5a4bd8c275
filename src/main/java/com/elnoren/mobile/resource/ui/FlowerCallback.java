/*
 * Answers the flower manager's count changes and load-more requests on behalf of the fragment.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;

class FlowerCallback implements FlowerManager.FlowerListener {
    final MyAndFriendsSubDataFragment fragment;

    FlowerCallback(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCountChanged(int flowerCount) {
        // A count of zero or less, or a logged-out user, leaves the display as it is. The value
        // shown is the fragment's stored userFlowerData, not the count passed in.
        if (flowerCount > 0 && fragment.accountHelper.isLoggedIn()) {
            fragment.showFlowerData(fragment.userFlowerData);
        }
    }

    @Override
    public void onLoadMore() {
        // headerCount goes up after each load, and loading stops once it reaches 2. Starting from
        // 0, that allows two loads.
        if (fragment.headerCount < 2) {
            fragment.loadFlowerData();
            fragment.headerCount++;
        }
    }
}
