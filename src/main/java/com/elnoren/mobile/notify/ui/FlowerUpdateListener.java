package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

/**
 * Flowers of the commenters have arrived: the rows are drawn again with them.
 */
class FlowerUpdateListener implements FlowerManager2.FlowerListener {
    final NoticeDetailFragment owner;

    FlowerUpdateListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowerLoaded() {
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
