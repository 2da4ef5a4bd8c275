package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the more callback, so forwardView.listener must be set.
 */
final class MoreClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    MoreClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onMore();
    }
}
