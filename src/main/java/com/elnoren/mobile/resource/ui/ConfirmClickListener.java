/*
 * Dialog button handler that opens the bookshelf through the host fragment, whichever button was
 * pressed.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment host;

    ConfirmClickListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.openBookshelf();
    }

}
