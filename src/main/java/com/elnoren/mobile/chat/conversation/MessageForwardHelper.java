package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.task.AsyncTaskListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends attachments or message bodies into one or more chats. The listener gets 1 when all went
 * out, 6 when a target group is silenced for the user, and 2 when a send failed.
 */
public class MessageForwardHelper {

    static final int RESULT_SENT = 1;
    static final int RESULT_FAILED = 2;
    static final int RESULT_SILENT = 6;

    final Context context;
    /** Chat ids, each with whether it is a group chat. */
    final List<String> chatIds = new ArrayList<>();
    final List<Boolean> groupFlags = new ArrayList<>();

    public MessageForwardHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setConversation(ConversationInfo conversation) {
        chatIds.clear();
        groupFlags.clear();
        addConversation(conversation);
    }

    public void setConversations(List<ConversationInfo> conversations) {
        chatIds.clear();
        groupFlags.clear();
        for (ConversationInfo conversation : conversations) {
            addConversation(conversation);
        }
    }

    private void addConversation(ConversationInfo conversation) {
        if (conversation == null) {
            return;
        }
        int type = conversation.getType();
        chatIds.add(conversation.getId());
        groupFlags.add(type == ConversationInfo.TYPE_CHAT_GOURP || type == ConversationInfo.TYPE_CHAT_COURSE);
    }

    /** A class's group chat. */
    public void addChatId(String chatId) {
        chatIds.add(chatId);
        groupFlags.add(true);
    }

    public void forward(List<Attachment> attachments, AsyncTaskListener listener) {
        forwardAttachments(attachments, listener);
    }

    /** Each attachment goes as a text message carrying the attachment JSON. */
    public void forwardAttachments(List<Attachment> attachments, AsyncTaskListener listener) {
        List<EMMessage> messages = new ArrayList<>();
        Gson gson = new Gson();
        for (Attachment attachment : attachments) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody("您的设备不支持该类型，请升级客户端"));
            message.setAttribute("attachment", gson.toJson(attachment));
            messages.add(message);
        }
        new ForwardTask(this, messages, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Each body goes as a new message of its kind. */
    public void forwardMessages(List<ChatMessageBody> bodies, AsyncTaskListener listener) {
        List<EMMessage> messages = new ArrayList<>();
        for (ChatMessageBody body : bodies) {
            EMMessage message = EMMessage.createSendMessage(body.getType());
            message.addBody(body.getMessageBody());
            messages.add(message);
        }
        new ForwardTask(this, messages, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Whether the current user may not post in the group: it is silent and not theirs. */
    boolean isSilencedFor(String groupId) {
        EMGroup group = ChatManager.getGroupWithMembers(groupId);
        return ChatManager.isGroupSilent(group)
                && !group.getOwner().equals(EMChatManager.getInstance().getCurrentUser());
    }
}
