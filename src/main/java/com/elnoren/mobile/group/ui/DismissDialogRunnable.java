/*
 * Closes the activity's menu window when run, doing nothing if the window was never created or is
 * already hidden.
 */
package com.elnoren.mobile.group.ui;

class DismissDialogRunnable implements Runnable {
    final ForwardToGroupEditorActivity activity;

    DismissDialogRunnable(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.menuWindow != null && activity.menuWindow.isShowing()) {
            activity.menuWindow.dismiss();
        }
    }
}
