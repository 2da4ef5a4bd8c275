/*
 * Forwards a prepared list of messages to each chat held by a MessageForwardHelper on a background
 * thread, then notifies listeners on the main thread. The helper's parallel chatIds and groupFlags
 * lists pick each target and its chat type. Each message is rebuilt as a fresh send message per
 * target, so a single list can go to many chats. Group chats where the user is silenced are
 * skipped, and the outcome is posted to the listener after a ConversationUpdateEvent.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.AsyncTaskListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Sends copies of the messages to every target chat of a MessageForwardHelper, one after the
 * other, and reports the outcome code to the listener.
 */
class ForwardTask extends AsyncTask<Void, Void, Integer> {

    private final MessageForwardHelper helper;
    private final List<EMMessage> messages;
    private final AsyncTaskListener listener;

    ForwardTask(MessageForwardHelper helper, List<EMMessage> messages, AsyncTaskListener listener) {
        this.helper = helper;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Stays RESULT_SENT unless a silenced group is skipped. Example: with two targets where
        // the first is silenced and the second sends, the result is 6.
        int result = MessageForwardHelper.RESULT_SENT;
        for (int i = 0; i < helper.chatIds.size(); i++) {
            String chatId = helper.chatIds.get(i);
            // chatIds and groupFlags are read by the same index, so they must be the same length.
            boolean group = helper.groupFlags.get(i);
            if (group && helper.isSilencedFor(chatId)) {
                result = MessageForwardHelper.RESULT_SILENT;
                continue;
            }
            for (EMMessage original : messages) {
                // Only the type, body and attachment attribute are copied onto the new message;
                // the original itself is not sent.
                EMMessage message = EMMessage.createSendMessage(original.getType());
                message.addBody(original.getBody());
                String attachment = original.getStringAttribute("attachment", null);
                if (attachment != null) {
                    message.setAttribute("attachment", attachment);
                }
                message.setChatType(group ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
                message.setReceipt(chatId);
                try {
                    EMChatManager.getInstance().sendMessage(message);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    // The first failed send ends the whole task, so later messages and chats stay
                    // unsent and an earlier RESULT_SILENT becomes 2.
                    return MessageForwardHelper.RESULT_FAILED;
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Posted on every outcome, including failure, before the listener hears the result.
        EventBus.getDefault().post(new ConversationUpdateEvent());
        if (listener != null) {
            listener.onPostExecute(result);
        }
    }
}
