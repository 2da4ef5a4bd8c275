package com.elnoren.mobile.graphicwork;

import android.view.View;

/**
 * Ends the recording and returns it to the caller.
 */
class EndClickListener implements View.OnClickListener {
    final RecorderActivity activity;

    EndClickListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.stopRecording();
        activity.finishWithResult();
    }
}
