package com.elnoren.mobile.graphicwork;

import android.view.View;

/**
 * The recording has stopped, so the speak hint goes away.
 */
class RecorderStopCallback implements HeartBeatShapeView1.StopCallback {
    final RecorderActivity activity;

    RecorderStopCallback(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopped() {
        activity.downSpeakView.setVisibility(View.GONE);
    }
}
