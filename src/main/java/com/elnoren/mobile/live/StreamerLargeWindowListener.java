/*
 * Completes the streamer's change to the full-screen window. At start it hides the actions and
 * turns dragging off. At end it makes the window fill its parent and clears the vertical scale and
 * offset. It then fits the largest 3:4 surface into the parent, shows the actions again and clears
 * the animating flag.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.view.ViewGroup;

class StreamerLargeWindowListener implements Animator.AnimatorListener {

    final LiveStreamer streamer;

    StreamerLargeWindowListener(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        streamer.updateActionVisibility(false, false);
        streamer.dragView.setDragEnable(false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        streamer.windowStyle = LiveStreamer.WindowStyle.LARGE;

        ViewGroup.LayoutParams params = streamer.windowView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        streamer.windowView.setLayoutParams(params);
        streamer.windowView.setScaleY(1);
        streamer.windowView.setTranslationY(0);
        streamer.windowView.invalidate();

        // The cell is the largest unit that fits 3 across and 4 down. For a 1080 by 1920 parent,
        // cell is min(360, 480) = 360 and the surface becomes 1080 by 1440.
        final int cell = Math.min(streamer.parentView.getWidth() / 3, streamer.parentView.getHeight() / 4);
        params = streamer.surfaceView.getLayoutParams();
        params.width = cell * 3;
        params.height = cell * 4;
        streamer.surfaceView.setLayoutParams(params);
        streamer.surfaceView.setScaleX(1);
        streamer.surfaceView.invalidate();

        streamer.dragView.setDragEnable(false);
        streamer.dragView.invalidate();
        streamer.updateActionVisibility(true, false);

        streamer.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // ignore
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // ignore
    }
}
