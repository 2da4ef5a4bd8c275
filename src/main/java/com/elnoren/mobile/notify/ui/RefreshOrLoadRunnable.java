/*
 * For the locate source type, fetches the target reply's position. For any other source type,
 * hides the loading view and resets the fragment's reply state.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.common.CommonConstants;

class RefreshOrLoadRunnable implements Runnable {

    final NoticeDetailFragment owner;

    RefreshOrLoadRunnable(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.sourceType == CommonConstants.SOURCE_TYPE_LOCATE) {
            owner.loadReplyPosition();
        } else {
            owner.loadingView.setVisibility(View.GONE);
            owner.resetReplyState();
        }
    }
}
