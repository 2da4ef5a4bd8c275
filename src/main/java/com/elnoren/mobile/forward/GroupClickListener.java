package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the group callback, so forwardView.listener must be set.
 */
final class GroupClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    GroupClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onGroup();
    }
}
