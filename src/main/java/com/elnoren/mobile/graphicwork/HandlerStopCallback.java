package com.elnoren.mobile.graphicwork;

import android.os.Handler;

/**
 * The wave has stopped at the end of listening; a speech start still queued would set it moving
 * again, so it is dropped.
 */
class HandlerStopCallback implements HeartBeatShapeView1.StopCallback {
    final Handler handler;

    HandlerStopCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onStopped() {
        handler.removeMessages(RecorderActivity.MSG_SPEECH_START);
    }
}
