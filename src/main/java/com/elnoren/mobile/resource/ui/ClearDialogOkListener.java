/*
 * Handles the confirm button of a clear dialog: it closes the dialog, asks the fragment to remove
 * every resource from the folder, then refreshes the tip state.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ClearDialogOkListener implements DialogInterface.OnClickListener {
    final FolderShelfFragment fragment;

    ClearDialogOkListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.removeResourceFromFolder("all", null, null);
        fragment.updateTipState();
    }
}
