package com.elnoren.mobile.live;

/**
 * Listener for play/pause controls.
 */
public interface PlaybackControlListener {
    /**
     * No arguments are passed, so implementations track their own player state.
     */
    void onPlay();
    void onPause();
}
