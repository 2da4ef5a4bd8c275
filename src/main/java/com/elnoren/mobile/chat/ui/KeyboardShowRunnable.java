package com.elnoren.mobile.chat.ui;

/**
 * When the keyboard opens, the panels close and the list shows its last message.
 */
class KeyboardShowRunnable implements Runnable {

    final ChattingActivity activity;

    KeyboardShowRunnable(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.footerFragment.hideFooterPanel();
        activity.chatListView.setSelection(activity.chatListView.getCount() - 1);
    }
}
