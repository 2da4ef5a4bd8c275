/*
 * On the UI thread, reloads the conversation fragment's data first and then tells its adapter to
 * redraw.
 */
package com.elnoren.mobile.fanya.ui;

class MessageRefreshRunnable implements Runnable {
    final MessageEventListener owner;

    MessageRefreshRunnable(MessageEventListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.loadConversations();
        owner.owner.adapter.notifyDataSetChanged();
    }
}
