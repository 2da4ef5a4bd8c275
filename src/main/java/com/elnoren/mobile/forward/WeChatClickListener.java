package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the WeChat callback, so forwardView.listener must be set.
 */
final class WeChatClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    WeChatClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onWeChat();
    }
}
