/*
 * Drives a size animation of player.playerLayout, where each frame's animated float is a target
 * length in pixels. fitWidth picks the axis that follows the animation. The other axis takes the
 * same factor but never drops below its given minimum. The translations then shift the layout by
 * half its size change on each axis.
 */
package com.elnoren.mobile.live;

import android.animation.ValueAnimator;

class FitScaleListener implements ValueAnimator.AnimatorUpdateListener {
    final LivePlayer player;
    final boolean fitWidth; //true表示适应宽度缩放，false表示适应高度缩放
    final float minScaleX;
    final float minScaleY;

    FitScaleListener(LivePlayer player, boolean fitWidth,
                     float minScaleX, float minScaleY) {
        this.player = player;
        this.fitWidth = fitWidth;
        this.minScaleX = minScaleX;
        this.minScaleY = minScaleY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float toXScale = 1.0f;
        float toYScale = 1.0f;
        if (fitWidth) {
            // The width branch divides the target length by the current width. For example, a
            // width of 1000 and a value of 500 give an X scale of 0.5, and Y becomes max(0.5,
            // minScaleY).
            float widthScale = value / (float) (player.playerLayout.getWidth());
            toXScale = widthScale;
            toYScale = Math.max(widthScale, minScaleY);
        } else {
            float heightScale = value / (float) (player.playerLayout.getHeight());
            toYScale = heightScale;
            toXScale = Math.max(heightScale, minScaleX);
        }

        player.playerLayout.setScaleX(toXScale);
        player.playerLayout.setScaleY(toYScale);
        // X is shifted by minus half the width change and Y by plus half the height change. With a
        // width of 1000 and an X scale of 0.5, translationX = -((500 - 1000) / 2) = 250.
        player.playerLayout.setTranslationX(-((toXScale * player.playerLayout.getWidth() - player.playerLayout.getWidth()) / 2));
        player.playerLayout.setTranslationY((toYScale * player.playerLayout.getHeight() - player.playerLayout.getHeight()) / 2);
    }
}
