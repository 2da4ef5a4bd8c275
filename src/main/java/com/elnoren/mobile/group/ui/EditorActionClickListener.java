/*
 * Click handler that forwards any click to openNameEdit on the GroupProfileEditorActivity it was
 * built with.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorActionClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity activity;

    EditorActionClickListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openNameEdit();
    }

}
