/*
 * Dialog button handler that only dismisses the dialog; LiveCourseClickListener uses it for the
 * cancel button of the replay prompt.
 */
package com.elnoren.mobile.chat.widget;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LiveCourseClickListener parent;

    DismissDialogListener(LiveCourseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
