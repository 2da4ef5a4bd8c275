/*
 * Per-frame update that scales the streamer window by the animated width over the view width. Each
 * axis is capped at its own maximum, and the window is then offset by half the size change.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class StreamerScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final LiveStreamer streamer;
    final float maxScaleX;
    final float maxScaleY;

    StreamerScaleUpdateListener(LiveStreamer streamer, float maxScaleX, float maxScaleY) {
        this.streamer = streamer;
        this.maxScaleX = maxScaleX;
        this.maxScaleY = maxScaleY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is unboxed as an Integer and then widened to float, so the division
        // is not integer division: 540 over 1080 gives 0.5, not 0.
        float ratio = (float) (int) animation.getAnimatedValue() / streamer.windowView.getWidth();
        float scaleX = Math.min(ratio, maxScaleX);
        float scaleY = Math.min(ratio, maxScaleY);

        streamer.windowView.setScaleX(scaleX);
        streamer.windowView.setScaleY(scaleY);
        streamer.windowView.setTranslationX(-(scaleX * streamer.windowView.getWidth() - streamer.windowView.getWidth()) / 2);
        streamer.windowView.setTranslationY((scaleY * streamer.windowView.getHeight() - streamer.windowView.getHeight()) / 2);
    }
}
