package com.elnoren.mobile.group.ui;

/** Closes the attachment panel after the tap that chose from it. */
class HidePanelRunnable implements Runnable {
    final CreateTopicActivity activity;

    HidePanelRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.closeOperaPanel();
    }
}
