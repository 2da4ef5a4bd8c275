/*
 * Dialog button handler that abandons the reply editor by reporting RESULT_CANCELED to the
 * launching activity and then finishing.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.DialogInterface;

class CancelEditorDialogListener implements DialogInterface.OnClickListener {


    final TopicReplyEditorActivity activity;

    CancelEditorDialogListener(TopicReplyEditorActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish so the launching activity receives it.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
