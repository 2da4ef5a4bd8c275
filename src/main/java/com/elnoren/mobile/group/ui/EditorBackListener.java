/*
 * Click handler that runs the editor activity's back action, the same path the system back key
 * takes.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorBackListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    EditorBackListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }

}
