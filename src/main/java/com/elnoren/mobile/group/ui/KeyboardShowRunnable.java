package com.elnoren.mobile.group.ui;

/** When the keyboard comes up, the attachment panel gives way to it. */
class KeyboardShowRunnable implements Runnable {
    final CreateTopicActivity activity;

    KeyboardShowRunnable(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.operaState == CreateTopicActivity.OPERA_STATE_OPEN) {
            activity.closeOperaPanel();
        }
    }
}
