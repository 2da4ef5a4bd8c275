package com.elnoren.mobile.live;

/**
 * Listener for handling status updates.
 */

public interface LiveParamsListener {
    /**
     * Each callback receives the LiveParams of the live concerned.
     */
    void onStart(LiveParams params);
    void onStop(LiveParams params);
    void onUpdate(LiveParams params);
}
