package com.elnoren.mobile.notify.ui;

/**
 * Closes the camera/album menu once the camera or the album has been opened.
 */
class ChooseMenuDismissRunnable implements Runnable {
    final CreateHomeWorkActivity activity;

    ChooseMenuDismissRunnable(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toggleChooseMenu(false);
    }
}
