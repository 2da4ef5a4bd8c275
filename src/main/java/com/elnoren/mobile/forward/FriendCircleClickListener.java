package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the friend-circle callback, so forwardView.listener must be set.
 */
final class FriendCircleClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    FriendCircleClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onFriendCircle();
    }
}
