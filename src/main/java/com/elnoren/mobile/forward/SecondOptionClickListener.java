package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the bookshelf callback, so forwardView.listener must be set.
 */
final class SecondOptionClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    SecondOptionClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onBookshelf();
    }
}
