/*
 * Dialog button handler whose only action is closing the dialog it belongs to; the live and the
 * controller are left as they are.
 */
package com.elnoren.mobile.live;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener {

    final LiveController controller;

    CancelDismissListener(LiveController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
