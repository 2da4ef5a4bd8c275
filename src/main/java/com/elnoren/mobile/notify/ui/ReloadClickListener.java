/*
 * Retries loading the reply position on tap, reaching the fragment through the
 * ReplyPositionCallback that created this listener.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final NoticeDetailFragment.ReplyPositionCallback owner;

    ReloadClickListener(NoticeDetailFragment.ReplyPositionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.loadReplyPosition();
    }
}
