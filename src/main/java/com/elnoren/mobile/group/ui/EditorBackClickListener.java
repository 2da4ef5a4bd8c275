/*
 * Sends clicks on the editor's back view to the activity's onBackPressed, so they behave like the
 * system back key.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorBackClickListener implements View.OnClickListener {
    final ForwardToGroupEditorActivity activity;

    EditorBackClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
