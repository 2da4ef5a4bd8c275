/*
 * Routes chat SDK notifier events to the owning ChattingActivity. New messages for the open
 * conversation refresh its list. Command messages go to CmdMessageRunnable on the activity's main
 * handler. Read acknowledgements mark the message acked and redraw every row of the adapter.
 */
package com.elnoren.mobile.chat.ui;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

class ChatEventListener implements EMEventListener {
    final ChattingActivity activity;


    ChatEventListener(ChattingActivity chattingActivity) {
        this.activity = chattingActivity;
    }

    @Override
    public void onEvent(EMNotifierEvent eMNotifierEvent) {
        switch (eMNotifierEvent.getEvent()) {
            case EventNewMessage:
                EMMessage eMMessage = (EMMessage) eMNotifierEvent.getData();
                // A group message matches when its recipient is this chatId, and any message whose
                // sender is chatId also matches. Messages for other conversations cause no
                // refresh.
                if ((eMMessage.getChatType() == EMMessage.ChatType.GroupChat && eMMessage.getTo().equals(this.activity.chatId)) || eMMessage.getFrom().equals(this.activity.chatId)) {
                    this.activity.refreshChatList();
                }
                break;
            case EventNewCMDMessage:
                eMMessage = (EMMessage) eMNotifierEvent.getData();
                // Posted to mainHandler with a 100 ms delay, so this method returns without
                // waiting for the command to be handled.
                this.activity.mainHandler.postDelayed(new CmdMessageRunnable(this,eMMessage), 100);
                return;
            case EventReadAck:
                eMMessage = (EMMessage) eMNotifierEvent.getData();
                // A null payload is ignored without redrawing.
                if (eMMessage != null) {
                    eMMessage.isAcked = true;
                    this.activity.chatAdapter.refreshAll();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
