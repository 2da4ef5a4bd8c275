/*
 * Per-frame update that scales the streamer window from an animated edge length. fitWidth chooses
 * which axis the edge drives. The other axis follows that scale but never goes below its own
 * minimum. Translations then shift the scaled window to make up for the size change.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class StreamerFitScaleListener implements ValueAnimator.AnimatorUpdateListener {

    final LiveStreamer streamer;
    final boolean fitWidth;
    final float minScaleX;
    final float minScaleY;

    StreamerFitScaleListener(LiveStreamer streamer, boolean fitWidth, float minScaleX, float minScaleY) {
        this.streamer = streamer;
        this.fitWidth = fitWidth;
        this.minScaleX = minScaleX;
        this.minScaleY = minScaleY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float edge = (float) animation.getAnimatedValue();
        float scaleX;
        float scaleY;
        if (fitWidth) {
            scaleX = edge / streamer.windowView.getWidth();
            // For example, an edge of 540 on a 1080-wide view gives scaleX 0.5. With minScaleY
            // 0.6, scaleY becomes 0.6.
            scaleY = Math.max(scaleX, minScaleY);
        } else {
            scaleY = edge / streamer.windowView.getHeight();
            scaleX = Math.max(scaleY, minScaleX);
        }

        streamer.windowView.setScaleX(scaleX);
        streamer.windowView.setScaleY(scaleY);
        // With the default centre pivot, these offsets pin the scaled window to the top-right
        // corner; at scaleX 0.5 on a 1080-wide view, translationX is -(540 - 1080) / 2 = 270.
        streamer.windowView.setTranslationX(-(scaleX * streamer.windowView.getWidth() - streamer.windowView.getWidth()) / 2);
        streamer.windowView.setTranslationY((scaleY * streamer.windowView.getHeight() - streamer.windowView.getHeight()) / 2);
    }
}
