package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;

/**
 * Cancel in the delete dialog: closes it and the swiped-open row.
 */
class CancelDeleteListener implements DialogInterface.OnClickListener {
    final CloudDisk1Activity activity;

    CancelDeleteListener(CloudDisk1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.listView.closeOpenedItems();
    }
}
