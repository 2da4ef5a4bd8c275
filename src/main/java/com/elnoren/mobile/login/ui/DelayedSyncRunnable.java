package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.chat.conversation.ChatManager;

/**
 * Runs a second after a login has been handed to the listeners: connects the chat service with the
 * new user's IM account.
 */
class DelayedSyncRunnable implements Runnable {

    final AccountService service;

    DelayedSyncRunnable(AccountService.LoginListenerGroup listeners) {
        this.service = listeners.service;
    }

    @Override
    public void run() {
        ChatManager.getInstance(service.getApplicationContext()).reconnect();
    }
}
