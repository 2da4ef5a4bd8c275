/*
 * Watches chat SDK events. For a new message only, it posts a MessageRefreshRunnable to the
 * conversation list fragment's activity UI thread so the list reloads. Other events are ignored.
 */
package com.elnoren.mobile.fanya.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

class MessageEventListener implements EMEventListener {
    final ConversationListFragment owner;

    MessageEventListener(ConversationListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage:
                owner.activity.runOnUiThread(new MessageRefreshRunnable(this));
                break;
            default:
                break;
        }
    }
}
