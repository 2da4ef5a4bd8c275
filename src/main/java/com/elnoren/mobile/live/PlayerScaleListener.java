/*
 * Scales playerLayout from an animated integer pixel length divided by the layout width, using the
 * same factor on both axes, each capped by its own maximum. It applies the same half-size-change
 * offsets as FitScaleListener.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class PlayerScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final LivePlayer player;
    final float maxScaleX;
    final float maxScaleY;

    PlayerScaleListener(LivePlayer player, float maxScaleX, float maxScaleY) {
        this.player = player;
        this.maxScaleX = maxScaleX;
        this.maxScaleY = maxScaleY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, because a Float would fail this cast. For
        // example, a width of 1000, a value of 1500, maxScaleX 1.2 and maxScaleY 2 give X = 1.2
        // and Y = 1.5.
        float edge = (float) ((int) animation.getAnimatedValue()) / (float) (player.playerLayout.getWidth());
        //使播放器缩放永远不会大于给定的最大值
        float toXScale = Math.min(edge, maxScaleX);
        float toYScale = Math.min(edge, maxScaleY);
        player.playerLayout.setScaleX(toXScale);
        player.playerLayout.setScaleY(toYScale);
        player.playerLayout.setTranslationX(-((toXScale * player.playerLayout.getWidth() - player.playerLayout.getWidth()) / 2));
        player.playerLayout.setTranslationY((toYScale * player.playerLayout.getHeight() - player.playerLayout.getHeight()) / 2);
    }
}
