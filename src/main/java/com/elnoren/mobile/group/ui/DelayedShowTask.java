package com.elnoren.mobile.group.ui;

/** Closes the image sheet of the forward editor after the pick that came from it. */
class DelayedShowTask implements Runnable {
    final ForwardToGroupEditorActivity activity;

    DelayedShowTask(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.attachPanel != null) {
            activity.attachPanel.dismiss();
        }
    }
}
