package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.resource.flower.FlowerManager2;

/**
 * Refreshes the reply list whenever flower data updates, by notifying the reply adapter that its
 * data changed.
 */
class NotifyAdapterListener implements FlowerManager2.OnFlowersUpdatedListener {
    final NoteDetailFragment owner;

    NotifyAdapterListener(NoteDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFlowersUpdated() {
        owner.replyAdapter.notifyDataSetChanged();
    }
}
