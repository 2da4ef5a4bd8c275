/*
 * Completes the player's shrink into its small draggable window. At start it marks the player as
 * animating, hides the action buttons and turns dragging on. At end it records the SMALL style and
 * turns the animated scale into a real layout size. It then resets scale and translation, sizes
 * the surface to smallSize and clears the animating flag. Cancel and repeat are left empty.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.view.ViewGroup;

class PlayerSmallWindowListener implements Animator.AnimatorListener {

    final LivePlayer player;
    final float widthRatio;
    final float heightRatio;

    PlayerSmallWindowListener(LivePlayer player, float widthRatio, float heightRatio) {
        this.player = player;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        player.animating = true;
        player.updateActionVisibility(false, false);
        player.dragView.setDragEnable(true);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.windowStyle = LivePlayer.WindowStyle.SMALL;

        ViewGroup.LayoutParams params = player.windowView.getLayoutParams();
        // The width and height are read before the new params take effect, so the ratios apply to
        // the pre-shrink size; for example, a 1080-wide window with widthRatio 0.4 becomes 432
        // wide.
        params.width = (int) (player.windowView.getWidth() * widthRatio);
        params.height = (int) (player.windowView.getHeight() * heightRatio);
        player.windowView.setLayoutParams(params);
        // The layout now carries the shrunk size, so the scale and offsets used during the
        // animation are reset and do not shrink the window a second time.
        player.windowView.setScaleX(1);
        player.windowView.setScaleY(1);
        player.windowView.setTranslationX(0);
        player.windowView.setTranslationY(0);
        player.windowView.invalidate();
        player.dragView.invalidate();

        params = player.surfaceView.getLayoutParams();
        params.width = player.smallSize[0];
        params.height = player.smallSize[1];
        player.surfaceView.setLayoutParams(params);
        player.surfaceView.invalidate();

        player.animating = false;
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
