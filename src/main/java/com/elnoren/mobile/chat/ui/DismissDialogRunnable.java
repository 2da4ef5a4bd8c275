/*
 * Runnable that dismisses the owning ChattingActivity's toolbarPopup whenever it runs.
 */
package com.elnoren.mobile.chat.ui;

class DismissDialogRunnable implements Runnable {
    final ChattingActivity activity;

    DismissDialogRunnable(ChattingActivity chattingActivity) {
        this.activity = chattingActivity;
    }

    @Override
    public void run() {
        activity.toolbarPopup.dismiss();
    }
}
