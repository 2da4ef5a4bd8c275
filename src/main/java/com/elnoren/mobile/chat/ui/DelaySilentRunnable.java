package com.elnoren.mobile.chat.ui;

/**
 * Applies a group's silent flag to the input: members other than the owner cannot type while it
 * is on.
 */
class DelaySilentRunnable implements Runnable {

    final ChattingActivity activity;
    final boolean silent;

    DelaySilentRunnable(ChattingActivity activity, boolean silent) {
        this.activity = activity;
        this.silent = silent;
    }

    @Override
    public void run() {
        if (activity.footerFragment != null && !activity.isFinishing()) {
            activity.footerFragment.setSilent(silent && !activity.isGroupOwner(), activity.getInputHint());
        }
    }
}
