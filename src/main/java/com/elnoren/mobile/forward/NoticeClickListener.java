package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the notice callback, so forwardView.listener must be set.
 */
final class NoticeClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    NoticeClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onNotice();
    }
}
