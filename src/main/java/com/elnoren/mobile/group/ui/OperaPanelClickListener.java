/*
 * Opens the editor's menu window on click.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class OperaPanelClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;

    OperaPanelClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // initMenuWindow runs first so toggleMenu has a window to show; the keyboard is hidden
        // afterwards.
        activity.initMenuWindow();
        activity.toggleMenu(true);
        activity.hideKeyboard();
    }
}
