/*
 * Click handler that stops the controller's player on any click; it does not look at the clicked
 * view.
 */
package com.elnoren.mobile.live;

import android.view.View;

class ControllerClickListener implements View.OnClickListener {

    final LiveController controller;

    ControllerClickListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.stopPlayer();
    }
}
