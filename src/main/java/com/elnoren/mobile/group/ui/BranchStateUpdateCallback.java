/*
 * Completion callback for a branch state update. Unless the editor activity is finishing, it
 * rebinds the message alert whatever rc says, so success and failure take the same path.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.branch.GroupListHelper;

class BranchStateUpdateCallback implements GroupListHelper.BranchUpdateCallback {

    final BranchCheckChangeListener parent;

    BranchStateUpdateCallback(BranchCheckChangeListener parent) {
        this.parent = parent;
    }

    @Override
    public void onBranchUpdateDone(boolean rc) {
        if (!parent.parent.activity.isFinishing()) {
            parent.parent.activity.bindMessageAlert();
        }
    }

}
