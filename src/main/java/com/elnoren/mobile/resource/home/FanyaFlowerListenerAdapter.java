/*
 * Failure listener for the FanyaFlowerManager count load. On failure it reloads while the fragment
 * is still attached, and fanyaRetryCount caps this at two retries, since the count goes 0, 1, 2.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.fanya.flower.FanyaFlowerManager;

class FanyaFlowerListenerAdapter implements FanyaFlowerManager.FanyaFlowerListener {
    final UnitHomeFragment unitHome;

    FanyaFlowerListenerAdapter(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onCountLoaded(int count) {

    }

    @Override
    public void onFailed() {
        if (unitHome.isAdded() && unitHome.fanyaRetryCount < 2) {
            unitHome.loadFanyaFlowers();
            unitHome.fanyaRetryCount++;
        }
    }
}
