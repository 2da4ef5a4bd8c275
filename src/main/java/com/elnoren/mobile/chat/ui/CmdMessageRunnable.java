package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMMessage;

/**
 * Hands a command message to the open chat on the main thread.
 */
class CmdMessageRunnable implements Runnable {

    final ChatEventListener listener;
    final EMMessage message;

    CmdMessageRunnable(ChatEventListener listener, EMMessage message) {
        this.listener = listener;
        this.message = message;
    }

    @Override
    public void run() {
        if (!listener.activity.isFinishing()) {
            listener.activity.handleCmdMessage(message);
        }
    }
}
