/*
 * Wraps a reload of the fragment's conversations so it can be run as a Runnable.
 */
package com.elnoren.mobile.chat.ui;

class RefreshRunnable implements Runnable {
    final ConversationListFragment fragment;

    RefreshRunnable(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.reloadConversations();
    }
}
