/*
 * Brackets the animation that switches LivePlayer into its LARGE style. At start it sets
 * isAnimating, disables dragging and hides the overlay. At end it records LARGE and makes
 * playerLayout fill its parent with the animated scale and offset removed. It then sizes
 * surfaceView to a 3:4 box, redraws, shows the overlay and clears isAnimating.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.view.ViewGroup.LayoutParams;

class LargeWindowAnimListener implements Animator.AnimatorListener {
    final LivePlayer player;

    LargeWindowAnimListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.windowStyle = LivePlayer.WindowStyle.LARGE;
        LayoutParams pLP = player.playerLayout.getLayoutParams();
        pLP.width = LayoutParams.MATCH_PARENT;
        pLP.height = LayoutParams.MATCH_PARENT;
        player.playerLayout.setLayoutParams(pLP);
        // The layout params now give the full size, so the scale and offset left over from the
        // animation must be reset or the stretch would apply a second time.
        player.playerLayout.setScaleY(1);
        player.playerLayout.setTranslationY(0);
        player.playerLayout.invalidate();

        // edge is the largest unit whose 3-wide by 4-high box fits rootView. For example, a root
        // of 1080x1920 gives min(360, 480) = 360, so the surface becomes 1080x1440.
        int edge = Math.min(player.rootView.getWidth() / 3, player.rootView.getHeight() / 4);
        LayoutParams sLP = player.surfaceView.getLayoutParams();
        sLP.width = edge * 3;
        sLP.height = edge * 4;
        player.surfaceView.setLayoutParams(sLP);
        player.surfaceView.setScaleX(1);
        player.surfaceView.invalidate();
        player.dragView.setDragEnable(false);
        player.dragView.invalidate();
        player.setOverlayVisible(true, false);
        player.isAnimating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationStart(Animator animation) {
        player.isAnimating = true;
        player.dragView.setDragEnable(false);
        player.setOverlayVisible(false, false);
    }
}
