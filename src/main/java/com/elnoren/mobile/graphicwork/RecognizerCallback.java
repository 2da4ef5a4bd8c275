/*
 * Passes each recognizer event on as a message to the activity's handler. Start of speech, volume,
 * end of speech, each result, and the final check each become their own message, and volume and
 * result text travel in the message's obj. The last result and any error both set the activity's
 * listening flag to false before sending the finish check.
 */
package com.elnoren.mobile.graphicwork;

import android.os.Message;

import com.iflytek.cloud.RecognizerListener;

/**
 * Turns the recognizer's events into messages for the activity's handler. The end of speech
 * leaves one result pending, which the last result settles.
 */
class RecognizerCallback implements RecognizerListener {
    /**
     * The activity whose handler gets the messages and whose listening flag is cleared at the end.
     */
    final RecorderActivity activity;

    RecognizerCallback(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeginOfSpeech() {
        activity.handler.sendEmptyMessage(RecorderActivity.MSG_SPEECH_START);
    }

    @Override
    public void onVolumeChanged(int volume) {
        // The int volume is boxed as the message's obj, so the handler has to read it back as an
        // Integer.
        Message.obtain(activity.handler, RecorderActivity.MSG_VOLUME, volume).sendToTarget();
    }

    @Override
    public void onEndOfSpeech() {
        activity.handler.sendEmptyMessage(RecorderActivity.MSG_PARTIAL_START);
    }

    @Override
    public void onResult(String text, boolean isLast) {
        // Each result that is not the last sends another partial start ahead of its text.
        if (!isLast) {
            activity.handler.sendEmptyMessage(RecorderActivity.MSG_PARTIAL_START);
        }
        Message.obtain(activity.handler, RecorderActivity.MSG_RESULT, text).sendToTarget();
        if (isLast) {
            // listening is cleared before the finish check is queued, so the check sees that
            // listening has ended.
            activity.listening = false;
            activity.handler.sendEmptyMessage(RecorderActivity.MSG_FINISH_CHECK);
        }
    }

    @Override
    public void onError(int code, String description) {
        // An error goes down the same end path as a last result: listening is cleared and a finish
        // check is sent, but no result message.
        activity.listening = false;
        activity.handler.sendEmptyMessage(RecorderActivity.MSG_FINISH_CHECK);
    }
}
