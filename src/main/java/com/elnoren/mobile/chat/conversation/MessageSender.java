/*
 * Sends chat messages through the chat SDK for a context: plain text, a fixed notice carrying a
 * serialized attachment, or attachments. Course attachments of type 15 with msgStatus 1 are built
 * locally and imported instead of sent. Every outgoing send passes through sendMessage2, which
 * addresses and sends the message, logs an analytics event and preloads chat data.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MessageSender extends ContextHolder {

    public MessageSender(Context context) {
        super(context);
    }

    public boolean sendMessage2(String receiptId, boolean isGroup, EMMessage message) {
        boolean result = false;

        // Without isGroup, the chat type is left as the message already has it.
        if (isGroup) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        message.setReceipt(receiptId);
        message.status = EMMessage.Status.INPROGRESS;

        try {
            // 调用sdk发送消息
            EMChatManager.getInstance().sendMessage(message);

            // Success means sendMessage returned without an EaseMobException. On that exception
            // the analytics event and the preload are skipped and false is returned.
            result = true;
            MobclickAgent.onEvent(context, "sendMessage");

            // 发送成功后预加载聊天数据
            ChattingActivity.preloadChatData(context);

        } catch (EaseMobException e) {
            e.printStackTrace();
        }

        return result;
    }

    public void sendText(String toChatUsername, boolean isGroup, String content) {
        EMMessage textMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody(content);
        textMessage.addBody(txtBody);

        // The send result is not passed back to the caller.
        sendMessage2(toChatUsername, isGroup, textMessage);
    }

    public boolean sendUnsupportedNotice(String toChatUserName, boolean isGroup, String attachmentInfo) {
        EMMessage unsupportedMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("您的设备不支持该类型，请升级客户端");
        unsupportedMessage.addBody(txtBody);
        // The attachment JSON travels as the attachment attribute, while the body holds only the
        // fixed notice text.
        unsupportedMessage.setAttribute("attachment", attachmentInfo);

        return sendMessage2(toChatUserName, isGroup, unsupportedMessage);
    }

    /**
     * 发送单个消息
     */
    public boolean sendAttachment(String toChatUsername, boolean isGroup, Attachment attachment) {
    	boolean result = false;
        if (attachment != null) {
            if (attachment.getAttachmentType() == 15) {
                AttChatCourse course = attachment.getAtt_chat_course();
                if (course == null) {
                    return result;
                }
                if (course.getMsgStatus() == 1) {
                    // The message is written into the local conversation with importMessage
                    // instead of being sent, and it counts as success without any send.
                    EMMessage emMsg = buildAttachmentMessage(toChatUsername, attachment);
                    EMChatManager.getInstance().importMessage(emMsg, true);
                    return true;
                }
            }
            // Reached for every non-null attachment not handled above, including type 15 with a
            // msgStatus other than 1.
            String attachmentStr = new Gson().toJson(attachment);
            result = sendUnsupportedNotice(toChatUsername, isGroup, attachmentStr);
        }
        return result;
    }

    /**
     * 发送多个消息
     */
    public boolean sendAttachments(String toChatUsername, boolean isGroup, List<Attachment> attachments) {
        boolean result = false;
        if (attachments != null && !attachments.isEmpty()) {
            result = true;
            for (Attachment attachment : attachments) {
                // sendAttachment is evaluated before result, so a failure does not stop later
                // attachments. Results true, false, true give false, with all three attempted.
                result = sendAttachment(toChatUsername, isGroup, attachment) && result;
            }
        }

        return result;
    }

    private EMMessage buildAttachmentMessage(String toChatUsername, Attachment attachment) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody("欢迎使用");

        message.setAttribute("attachment",
                new Gson().toJson(attachment));
        message.addBody(body);
        String uid = ApiUrls.getUserId(context);
        message.setFrom(uid);
        message.setTo(toChatUsername);
        // The chat type is always GroupChat here, whatever isGroup the caller passed to
        // sendAttachment.
        message.setChatType(EMMessage.ChatType.GroupChat);
        long time = System.currentTimeMillis();
        message.setMsgTime(time);

        return message;
    }
}
