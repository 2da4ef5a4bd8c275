/*
 * Logs the current user out of the chat SDK by calling EMChatManager's logout with true,
 * synchronously within run().
 */
package com.elnoren.mobile.chat.conversation;

import com.easemob.chat.EMChatManager;

class LogoutRunnable implements Runnable {
    final ChatManager chatManager;

    LogoutRunnable(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override public void run() {
            EMChatManager.getInstance().logout(true);
        }
    }
