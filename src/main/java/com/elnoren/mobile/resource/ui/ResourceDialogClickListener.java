/*
 * Dialog button handler that starts QR code scanning in the host fragment, whichever button was
 * pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ResourceDialogClickListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment host;

    ResourceDialogClickListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.scanQrCode();
    }

}
