package com.elnoren.mobile.live;

/**
 * Listener of the streamer: push status changes and the host's controls.
 */
public interface PushStatusListener {
    /**
     * Reports every status change.
     */
    void onPushStatusChanged(LiveStreamer.PushStatus status);

    /**
     * The camera preview is up and a push can start.
     */
    void onStreamerReady();
    void onStopClicked();
    void onStreamerShare();
}
