/*
 * On click it only asks the activity to hide the menu with a delay; nothing else happens here.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorSendClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;

    EditorSendClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideMenuDelayed();
    }
}
