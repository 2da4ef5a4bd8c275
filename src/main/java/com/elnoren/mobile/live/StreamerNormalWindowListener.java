/*
 * Completes the streamer's return to the normal in-page window. At start it marks the streamer as
 * animating, turns dragging off and hides the actions. At end it restores full width at the
 * normalSize height and clears every scale and offset used by the animation. It sizes the surface
 * to normalSize in both its layout and its holder, then shows the actions and clears animating.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.view.ViewGroup;

class StreamerNormalWindowListener implements Animator.AnimatorListener {

    final LiveStreamer streamer;

    StreamerNormalWindowListener(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        streamer.animating = true;
        streamer.dragView.setDragEnable(false);
        streamer.updateActionVisibility(false, false);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        streamer.windowStyle = LiveStreamer.WindowStyle.NORMAL;

        ViewGroup.LayoutParams params = streamer.windowView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = streamer.normalSize[1];
        streamer.windowView.setLayoutParams(params);
        streamer.windowView.setScaleX(1);
        streamer.windowView.setScaleY(1);
        streamer.windowView.setTranslationX(0);
        streamer.windowView.setTranslationY(0);
        streamer.windowView.invalidate();

        params = streamer.surfaceView.getLayoutParams();
        params.width = streamer.normalSize[0];
        params.height = streamer.normalSize[1];
        streamer.surfaceView.setLayoutParams(params);
        // setFixedSize makes the surface's buffer match normalSize as well as its view bounds, so
        // the buffer is not left at a size from an earlier window style.
        streamer.surfaceView.getHolder().setFixedSize(streamer.normalSize[0], streamer.normalSize[1]);
        streamer.surfaceView.invalidate();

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
