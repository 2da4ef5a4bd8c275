/*
 * Dismisses the fragment's reply menu when run, and does nothing if no menu exists yet.
 */
package com.elnoren.mobile.notify.ui;

class ClearPendingRunnable implements Runnable {

    final NoticeDetailFragment owner;

    ClearPendingRunnable(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.replyMenu != null) {
            owner.replyMenu.dismiss();
        }
    }
}
