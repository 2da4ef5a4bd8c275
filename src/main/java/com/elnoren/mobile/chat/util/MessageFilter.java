package com.elnoren.mobile.chat.util;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * The empty placeholder message that keeps a new or emptied group in the conversation list, and
 * the test for messages the chat list does not show (placeholders and commands).
 */
public class MessageFilter {

    static final String ATTR_PLACEHOLDER = "em_placeholder";

    public static EMMessage create() {
        return createPlaceholder();
    }

    public static EMMessage createPlaceholder() {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody(""));
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute(ATTR_PLACEHOLDER, "1");
        message.setMsgTime(System.currentTimeMillis());
        message.setAcked(true);
        return message;
    }

    public static boolean isPlaceholder(EMMessage message) {
        return message != null && "1".equals(message.getStringAttribute(ATTR_PLACEHOLDER, null));
    }

    public static boolean isFiltered(EMMessage message) {
        return message == null || isPlaceholder(message) || message.getType() == EMMessage.Type.CMD;
    }
}
