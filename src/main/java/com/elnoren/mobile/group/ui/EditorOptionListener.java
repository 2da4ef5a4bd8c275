/*
 * Check change handler that calls toggleMemberVisible on the editor activity. The new checked
 * value is not passed on, so the activity decides the new state.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

class EditorOptionListener implements CompoundButton.OnCheckedChangeListener {

    final GroupProfileEditorActivity activity;

    EditorOptionListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.toggleMemberVisible();
    }

}
