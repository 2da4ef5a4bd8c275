/*
 * Click handler that forwards any click to quitGroup on the editor activity it was built with.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorLeaveListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    EditorLeaveListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.quitGroup();
    }

}
