package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

/** When the flowers of the repliers arrive, the replies are drawn again with them. */
class FlowerListener implements FlowerManager2.FlowerListener {
    final TopicBodyFragment fragment;

    FlowerListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoaded() {
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
