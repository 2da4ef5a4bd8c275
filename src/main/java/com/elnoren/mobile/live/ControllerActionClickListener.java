/*
 * View click handler that sends any click on its view to the controller's stopPlayer, whichever
 * view fired it.
 */
package com.elnoren.mobile.live;

import android.view.View;

class ControllerActionClickListener implements View.OnClickListener {

    final LiveController controller;

    ControllerActionClickListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        controller.stopPlayer();
    }
}
