/*
 * Sets the streamer's controls view to the given visibility only when its animation ends, so the
 * view stays shown while it animates. The start and repeat events are ignored.
 */
package com.elnoren.mobile.live;

import android.view.animation.Animation;

class StreamerVisibilityListener implements Animation.AnimationListener {

    final LiveStreamer streamer;
    final int visibility;

    StreamerVisibilityListener(LiveStreamer streamer, int visibility) {
        this.streamer = streamer;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        streamer.controlsView.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }
}
