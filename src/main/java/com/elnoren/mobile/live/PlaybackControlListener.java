package com.elnoren.mobile.live;

/**
 * Listener of the player's controls.
 */
public interface PlaybackControlListener {
    /**
     * No arguments are passed, so implementations track their own player state.
     */
    void onPlayerClosed();
    void onPlayerShare();
}
