package com.elnoren.mobile.graphicwork;

import android.view.View;

/**
 * A long press on the start button listens until the finger lifts.
 */
class StartLongClickListener implements View.OnLongClickListener {
    final RecorderActivity activity;

    StartLongClickListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!activity.listening) {
            activity.downSpeakView.setText("松开结束");
            activity.startListening(v);
        }
        return true;
    }
}
