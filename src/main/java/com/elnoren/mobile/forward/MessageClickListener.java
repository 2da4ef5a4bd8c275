package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the message callback, so forwardView.listener must be set.
 */
final class MessageClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    MessageClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onMessage();
    }
}
