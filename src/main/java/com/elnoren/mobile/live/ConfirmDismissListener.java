/*
 * Dialog button handler for confirming the end of a live: it closes the dialog first, then asks
 * the controller to stop the live.
 */
package com.elnoren.mobile.live;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final LiveController controller;

    ConfirmDismissListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        controller.stopLive();
    }
}
