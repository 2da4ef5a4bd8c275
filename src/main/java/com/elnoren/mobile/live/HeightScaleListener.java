/*
 * Each frame stretches playerLayout vertically so its scaled height equals the animated value,
 * shifts it down by half the change, and applies the same factor horizontally to surfaceView. For
 * example, a height of 400 and a value of 800 give a scale of 2 and a translationY of 200.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class HeightScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final LivePlayer player;

    HeightScaleListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float scale = value / (float) (player.playerLayout.getHeight());
        player.playerLayout.setScaleY(scale);
        player.playerLayout.setTranslationY((value - player.playerLayout.getHeight()) / 2);
        player.surfaceView.setScaleX(scale);
    }
}
