package com.elnoren.mobile.graphicwork;

/**
 * Starts the recognizer once the press has settled; a non-zero code means it could not start.
 */
class StartListeningTask implements Runnable {
    final RecorderActivity activity;

    StartListeningTask(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.listening) {
            int code = activity.recognizer.startListening(activity.recognizerListener);
            if (code != 0) {
                activity.listening = false;
            }
        }
    }
}
