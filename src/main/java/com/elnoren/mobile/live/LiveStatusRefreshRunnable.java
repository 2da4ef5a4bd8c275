/*
 * Delayed refresh that reads the streamer's streamName when it runs, and skips the refresh once
 * the streamer is released or AvatarLoader.isFinished(host) returns true.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.AvatarLoader;

class LiveStatusRefreshRunnable implements Runnable {
    final LiveStreamer streamer;

    LiveStatusRefreshRunnable(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        if (!streamer.released && !AvatarLoader.isFinished(streamer.host)) {
            streamer.refreshStatus(streamer.streamName);
        }
    }
}
