package com.elnoren.mobile.live;

/**
 * Listener for push status changes.
 */
public interface PushStatusListener {
    /**
     * Reports every status change. The three calls below report start, stop and failure.
     */
    void onPushStatusChanged(LiveStreamer.PushStatus status);

    void onPushStarted();
    void onPushStopped();
    void onPushFailed();
}
