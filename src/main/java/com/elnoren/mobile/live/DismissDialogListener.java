/*
 * Dialog button handler that only closes the dialog; the button index passed in does not change
 * what happens.
 */
package com.elnoren.mobile.live;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final LiveController controller;

    DismissDialogListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
