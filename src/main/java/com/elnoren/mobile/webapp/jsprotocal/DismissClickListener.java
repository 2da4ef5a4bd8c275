/*
 * Dialog button listener that only dismisses its dialog; used as the negative choice in
 * SubscribeProtocol's add-friend prompt.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SubscribeProtocol owner;

    DismissClickListener(SubscribeProtocol owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
