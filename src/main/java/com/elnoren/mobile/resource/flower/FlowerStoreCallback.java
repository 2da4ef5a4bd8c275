package com.elnoren.mobile.resource.flower;

import java.util.List;

/**
 * Hands loaded flowers to the FlowerManager2 that asked for them.
 */
class FlowerStoreCallback implements FlowerManager.FlowerCallback {
    final FlowerManager2 store;

    FlowerStoreCallback(FlowerManager2 store) {
        this.store = store;
    }

    @Override
    public void onFlowersLoaded(List<UserFlower> flowers) {
        store.onFlowersLoaded(flowers);
    }
}
