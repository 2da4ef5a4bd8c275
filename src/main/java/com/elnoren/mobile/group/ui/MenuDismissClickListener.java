/*
 * On a tap, calls the activity's toggleMenu with false, which closes the attach menu.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** The close button of the attach menu. */
class MenuDismissClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;

    MenuDismissClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleMenu(false);
    }
}
