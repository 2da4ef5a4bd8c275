/*
 * Click handler that forwards any click to dismissGroup on the editor activity, whichever view was
 * clicked.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorMenuClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    EditorMenuClickListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissGroup();
    }

}
