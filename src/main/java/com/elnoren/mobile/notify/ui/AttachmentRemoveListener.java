package com.elnoren.mobile.notify.ui;

import android.view.View;

/**
 * Drops one pending attachment; the views are rebuilt from the remaining items.
 */
class AttachmentRemoveListener implements View.OnClickListener {
    final CreateNoticeActivity activity;
    final CreateNoticeActivity.PendingItem item;

    AttachmentRemoveListener(CreateNoticeActivity activity, CreateNoticeActivity.PendingItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.attachmentItems.remove(item);
        activity.refreshAttachmentViews();
        activity.updateSendButton();
    }
}
