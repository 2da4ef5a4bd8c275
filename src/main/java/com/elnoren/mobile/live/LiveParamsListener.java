package com.elnoren.mobile.live;

/**
 * Listener for handling status updates.
 */

public interface LiveParamsListener {
    /**
     * Each callback receives the LiveParams of the live concerned.
     */
    void onLiveStarted(LiveParams params);
    void onLiveStopped(LiveParams params);
    void onPlayStopped(LiveParams params);
}
