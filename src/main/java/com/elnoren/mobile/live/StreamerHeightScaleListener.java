/*
 * Per-frame update that scales the streamer window vertically to the animated height and shifts it
 * by half the difference. It also scales the surface horizontally by the same factor, so the
 * preview keeps its aspect ratio inside the squeezed window.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class StreamerHeightScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final LiveStreamer streamer;

    StreamerHeightScaleListener(LiveStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float height = (float) animation.getAnimatedValue();
        float scaleY = height / streamer.windowView.getHeight();
        streamer.windowView.setScaleY(scaleY);
        streamer.windowView.setTranslationY((height - streamer.windowView.getHeight()) / 2);
        streamer.surfaceView.setScaleX(scaleY);
    }
}
