/*
 * Redraws the teacher fragment's class views on the UI thread, reaching the fragment through the
 * listener's owner field.
 */
package com.elnoren.mobile.fanya.ui;

class ConversationRefreshRunnable implements Runnable {
    final ConversationEventListener owner;

    ConversationRefreshRunnable(ConversationEventListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.updateClassViews();
    }
}
