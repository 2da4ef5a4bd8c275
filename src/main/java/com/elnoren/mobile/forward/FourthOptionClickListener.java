package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the email callback, so forwardView.listener must be set.
 */
final class FourthOptionClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    FourthOptionClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onEmail();
    }
}
