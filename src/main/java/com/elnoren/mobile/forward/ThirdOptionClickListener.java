package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the friend callback, so forwardView.listener must be set.
 */
final class ThirdOptionClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    ThirdOptionClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onFriend();
    }
}
