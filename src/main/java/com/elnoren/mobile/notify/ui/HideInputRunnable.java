package com.elnoren.mobile.notify.ui;

/**
 * After a pick from the add menu: the keyboard and the menu go away.
 */
class HideInputRunnable implements Runnable {
    final CreateNoticeActivity activity;

    HideInputRunnable(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideKeyboard();
        activity.toggleMenu(false);
    }
}
