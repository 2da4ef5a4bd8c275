/*
 * Handles a toggle of the editor's message alert switch. It disables the switch, then asks
 * GroupListHelper to store the new branch state for the group, passing a callback that rebinds the
 * alert when the update ends.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.branch.GroupListHelper;

class BranchCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final BranchStateCallback parent;

    BranchCheckChangeListener(BranchStateCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The stored flag is the inverse of the switch: checked means false, matching
        // setChecked(!loaded) in BranchStateCallback.
        boolean unchecked = !isChecked;
        // Disabling the switch keeps the user from starting a second update while this one is
        // still running.
        parent.activity.messageAlertSwitch.setEnabled(false);
        GroupListHelper.getInstance(parent.activity).updateBranchState(parent.activity, parent.activity.group.getId(),
                unchecked, new BranchStateUpdateCallback(this));
    }

}
