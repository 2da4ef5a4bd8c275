package com.elnoren.mobile.group.ui;

/** When the keyboard goes down, the send button follows what was typed. */
class KeyboardHideRunnable implements Runnable {
    final CreateTopicActivity activity;

    KeyboardHideRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSendButton();
    }
}
