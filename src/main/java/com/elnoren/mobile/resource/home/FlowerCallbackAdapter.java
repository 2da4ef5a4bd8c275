/*
 * Receives per-user flower data from FlowerManager and passes the first entry's count data to the
 * fragment's showFlowers, which renders the flower view or hides it.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;

import java.util.List;

class FlowerCallbackAdapter implements FlowerManager.FlowerCallback {
    final UnitHomeFragment unitHome;

    FlowerCallbackAdapter(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onSuccess(List<UserFlower> flowers) {
        // A null or empty list leaves the flower view as it was.
        if (flowers != null && !flowers.isEmpty()) {
            unitHome.showFlowers(flowers.get(0).getCount());
        }
    }

    @Override
    public void onError(String msg) {
        if (StringUtils.isEmpty(msg))
            ;
    }
}
