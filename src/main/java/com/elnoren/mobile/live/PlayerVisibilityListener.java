/*
 * Sets the player's controls view to the given visibility only when its animation ends, so the
 * view stays shown while it animates. The start and repeat events are ignored.
 */
package com.elnoren.mobile.live;

import android.view.animation.Animation;

class PlayerVisibilityListener implements Animation.AnimationListener {

    final LivePlayer player;
    final int visibility;

    PlayerVisibilityListener(LivePlayer player, int visibility) {
        this.player = player;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // ignore
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        player.controlsView.setVisibility(visibility);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // ignore
    }
}
