package com.elnoren.mobile.live;

/**
 * Listener for handling status updates.
 */

public interface LiveParamsListener {
    /**
     * Each callback receives the LiveParams of the live concerned. LiveController calls
     * onLiveStarted, onLiveStopped and onPlayStopped; a listener written with onStart, onStop and
     * onUpdate gets them through those names.
     */
    default void onLiveStarted(LiveParams params) {
        onStart(params);
    }

    default void onLiveStopped(LiveParams params) {
        onStop(params);
    }

    default void onPlayStopped(LiveParams params) {
        onUpdate(params);
    }

    default void onStart(LiveParams params) {
    }

    default void onStop(LiveParams params) {
    }

    default void onUpdate(LiveParams params) {
    }
}
