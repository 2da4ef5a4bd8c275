/*
 * Reloads the fragment's replies whenever the reply footer reports an action, so the list reflects
 * that action.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.ui.TopicReplyFooter;

class RefreshAfterActionListener implements TopicReplyFooter.OnActionListener {

    final NoticeDetailFragment owner;

    RefreshAfterActionListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        owner.loadReplies();
    }
}
