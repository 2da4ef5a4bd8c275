/*
 * Dismisses the menu window through the activity held by the animation listener that posted it.
 */
package com.elnoren.mobile.group.ui;

class DismissPopupRunnable implements Runnable {
    final DismissAnimationListener listener;

    DismissPopupRunnable(DismissAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.menuWindow.dismiss();
    }
}
