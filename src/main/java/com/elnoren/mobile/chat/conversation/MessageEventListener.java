/*
 * Routes chat SDK events to ChatManager. A new message is announced, its attachment is dispatched,
 * a ConversationUpdateEvent is posted and @ mentions are handled, in that order. Command messages
 * go only to handleCmdMessage. Offline batches get one notification for the whole list, then
 * attachment dispatch for each message.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

class MessageEventListener implements EMEventListener {
    final ChatManager chatManager;

    MessageEventListener(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage data = (EMMessage) event.getData();

                chatManager.messageNotifier.notifyNewMessage(data);
                chatManager.dispatchAttachment(data);

                EventBus.getDefault().post(new ConversationUpdateEvent());
                chatManager.handleAtMessage(data);

                break;
            }
            case EventNewCMDMessage: {
                EMMessage data = (EMMessage) event.getData();
                chatManager.handleCmdMessage(data);
                break;
            }
            case EventOfflineMessage: {
                // Offline batches post no ConversationUpdateEvent here, and any event type other
                // than these three is ignored.
                List<EMMessage> data = (List<EMMessage>) event.getData();

                chatManager.messageNotifier.notifyNewMessages(data);
                for (EMMessage em : data) {
                    chatManager.dispatchAttachment(em);
                }
                break;
            }
        }

    }
}
