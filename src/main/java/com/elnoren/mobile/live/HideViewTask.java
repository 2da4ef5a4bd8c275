/*
 * Hides the streamer's overlay view with GONE, so it also stops taking layout space.
 */
package com.elnoren.mobile.live;

import android.view.View;

class HideViewTask implements Runnable {
    final LiveStreamer streamer;

    HideViewTask(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        streamer.overlayView.setVisibility(View.GONE);
    }
}
