package com.elnoren.mobile.group.ui;

/** Slides the attach menu of the forward editor away after the tap that chose from it. */
class DelayedHideTask implements Runnable {
    final ForwardToGroupEditorActivity activity;

    DelayedHideTask(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleMenu(false);
    }
}
