/*
 * Completes the streamer's shrink into its small draggable window. At start it marks the streamer
 * as animating, hides the actions and turns dragging on. At end it records the SMALL style and
 * turns the animated scale into a real layout size. It then resets scale and translation, sizes
 * the surface to smallSize and clears the animating flag.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.view.ViewGroup;

class StreamerSmallWindowListener implements Animator.AnimatorListener {

    final LiveStreamer streamer;
    final float widthRatio;
    final float heightRatio;

    StreamerSmallWindowListener(LiveStreamer streamer, float widthRatio, float heightRatio) {
        this.streamer = streamer;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        streamer.animating = true;
        streamer.updateActionVisibility(false, false);
        streamer.dragView.setDragEnable(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        streamer.windowStyle = LiveStreamer.WindowStyle.SMALL;

        ViewGroup.LayoutParams params = streamer.windowView.getLayoutParams();
        // The width and height are read before the new params apply, so the ratios scale the
        // pre-shrink size; a 1920-high window with heightRatio 0.25 becomes 480 high.
        params.width = (int) (streamer.windowView.getWidth() * widthRatio);
        params.height = (int) (streamer.windowView.getHeight() * heightRatio);
        streamer.windowView.setLayoutParams(params);
        // The layout already holds the shrunk size, so the animation's scale and offsets are reset
        // and do not shrink the window a second time.
        streamer.windowView.setScaleX(1);
        streamer.windowView.setScaleY(1);
        streamer.windowView.setTranslationX(0);
        streamer.windowView.setTranslationY(0);
        streamer.windowView.invalidate();

        params = streamer.surfaceView.getLayoutParams();
        params.width = streamer.smallSize[0];
        params.height = streamer.smallSize[1];
        streamer.surfaceView.setLayoutParams(params);
        streamer.surfaceView.invalidate();

        streamer.dragView.invalidate();

        streamer.animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // ignore
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // ignore
    }
}
