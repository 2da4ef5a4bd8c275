/*
 * Check change handler that calls toggleShow on the editor activity. The new checked value is not
 * passed on, so the activity decides the new state itself.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class EditorToggleListener implements CompoundButton.OnCheckedChangeListener {

    final GroupProfileEditorActivity activity;

    EditorToggleListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.toggleShow();
    }

}
