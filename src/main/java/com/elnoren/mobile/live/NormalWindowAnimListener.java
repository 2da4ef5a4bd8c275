/*
 * Brackets the animation that returns LivePlayer to its NORMAL style. The start handling matches
 * the large-window listener. At end it restores playerLayout to full width and normalSize[1]
 * height with scale and translation reset. It sizes surfaceView to normalSize, with index 0 as
 * width and index 1 as height, and makes its surface opaque at that fixed buffer size. It then
 * shows the overlay and clears isAnimating. Unlike the large-window end, this listener does not
 * itself change the drag setting made at start.
 */
package com.elnoren.mobile.live;

import android.animation.Animator;
import android.graphics.PixelFormat;
import android.view.ViewGroup.LayoutParams;

class NormalWindowAnimListener implements Animator.AnimatorListener {
    final LivePlayer player;

    NormalWindowAnimListener(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        player.windowStyle = LivePlayer.WindowStyle.NORMAL;
        LayoutParams pLP = player.playerLayout.getLayoutParams();
        pLP.width = LayoutParams.MATCH_PARENT;
        pLP.height = player.normalSize[1];
        player.playerLayout.setLayoutParams(pLP);
        // Both axes are reset here because the fit and scale listeners animate X as well as Y, and
        // any leftover scale would apply on top of the new size.
        player.playerLayout.setScaleX(1);
        player.playerLayout.setScaleY(1);
        player.playerLayout.setTranslationX(0);
        player.playerLayout.setTranslationY(0);
        player.playerLayout.invalidate();

        LayoutParams sLP = player.surfaceView.getLayoutParams();
        sLP.width = player.normalSize[0];
        sLP.height = player.normalSize[1];
        player.surfaceView.setLayoutParams(sLP);
        player.surfaceView.invalidate();
        player.surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
        // setFixedSize pins the surface buffer to normalSize, so the buffer no longer follows
        // later view size changes.
        player.surfaceView.getHolder().setFixedSize(player.normalSize[0], player.normalSize[1]);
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
