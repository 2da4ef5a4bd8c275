/*
 * Redraws the notice detail fragment's list through its adapter each time flower data finishes
 * loading, so the rows can show the newly loaded data.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

class AdapterRefreshListener implements FlowerManager2.OnFlowerLoadedListener {

    final NoticeDetailFragment owner;

    AdapterRefreshListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowerLoaded() {
        owner.adapter.notifyDataSetChanged();
    }
}
