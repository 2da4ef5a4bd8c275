/*
 * Delayed status check that calls fetchStatus only while the streamer is not released and
 * AvatarLoader.isFinished(host) returns false.
 */
package com.elnoren.mobile.live;

import com.fanzhou.util.AvatarLoader;

class LiveStatusCheckRunnable implements Runnable {
    final LiveStreamer streamer;

    LiveStatusCheckRunnable(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        if (!streamer.released && !AvatarLoader.isFinished(streamer.host)) {
            streamer.fetchStatus();
        }
    }
}
