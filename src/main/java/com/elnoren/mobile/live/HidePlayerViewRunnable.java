/*
 * Runnable that hides the player's controls view with GONE, so the view also gives up its layout
 * space.
 */
package com.elnoren.mobile.live;

import android.view.View;

class HidePlayerViewRunnable implements Runnable {

    final LivePlayer player;

    HidePlayerViewRunnable(LivePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.controlsView.setVisibility(View.GONE);
    }
}
