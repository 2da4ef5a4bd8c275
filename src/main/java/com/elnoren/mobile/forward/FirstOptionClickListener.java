package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the copy-link callback, so forwardView.listener must be set.
 */
final class FirstOptionClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    FirstOptionClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onCopyLink();
    }
}
