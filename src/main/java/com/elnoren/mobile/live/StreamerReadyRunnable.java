package com.elnoren.mobile.live;

/**
 * Tells the streamer's listener, after the current message, that the preview is ready.
 */
class StreamerReadyRunnable implements Runnable {
    final LiveStreamer streamer;

    StreamerReadyRunnable(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        streamer.notifyReady();
    }
}
