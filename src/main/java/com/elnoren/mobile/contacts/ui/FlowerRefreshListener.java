package com.elnoren.mobile.contacts.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;

/**
 * Listens for flower updates and redraws the fragment's list only when onFlowerChanged reports a
 * savedCount of 2. Any other count, and onFlowerDone, does nothing.
 */
class FlowerRefreshListener implements FlowerManager.FlowerListener {
    final ContactSelectFragment owner;

    FlowerRefreshListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowerChanged(int savedCount) {
        if (savedCount == 2) {
            owner.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFlowerDone() {
        //ignore
    }
}
