package com.elnoren.mobile.notify.ui;

/**
 * Closes the attachment menu once the action picked from it has started.
 */
class AttachActionRunnable implements Runnable {
    final CreateHomeWorkActivity activity;

    AttachActionRunnable(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleAttachMenu(false);
    }
}
