package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the note callback, so forwardView.listener must be set.
 */
final class NoteClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    NoteClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onNote();
    }
}
