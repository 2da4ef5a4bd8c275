/*
 * Shows the loaded branch state on the editor's message alert switch, inverted, and only then
 * attaches the change listener that writes user toggles back.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupListHelper;

class BranchStateCallback implements GroupListHelper.BranchCheckCallback {

    final GroupProfileEditorActivity activity;

    BranchStateCallback(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBranchStateLoaded(boolean loaded) {
        // The load can finish after the screen starts closing, so the switch is left alone in that
        // case.
        if (!activity.isFinishing()) {
            activity.messageAlertSwitch.setEnabled(true);
            activity.messageAlertSwitch.setChecked(!loaded);
            // This listener is attached only after setChecked, so the value just loaded is not
            // sent back to the server by it.
            activity.messageAlertSwitch.setOnCheckedChangeListener(new BranchCheckChangeListener(this));
        }
    }

}
