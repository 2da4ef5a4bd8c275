/*
 * Listens for the count load started by loadFlowers. A positive count for a logged-in user, while
 * the fragment is attached, posts ShowFlowersRunnable on flowerView three seconds later. A failure
 * reloads, with at most two retries counted in flowerRetryCount.
 */
package com.elnoren.mobile.resource.home;

import com.elnoren.mobile.resource.flower.FlowerManager;

class FlowerListenerAdapter implements FlowerManager.FlowerListener {
    final UnitHomeFragment unitHome;

    FlowerListenerAdapter(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void onCountLoaded(int count) {
        if (unitHome.isAdded() && count > 0 && unitHome.accountManager.isLoggedIn()) {
            unitHome.flowerView.postDelayed(new ShowFlowersRunnable(this), 3000);
        }
    }

    @Override
    public void onFailed() {
        if (unitHome.isAdded() && unitHome.flowerRetryCount < 2) {
            unitHome.loadFlowers();
            unitHome.flowerRetryCount++;
        }
    }
}
