/*
 * String constants naming message attribute keys and command actions, so code that reads and
 * writes these values can share one literal instead of repeating it.
 */
package com.elnoren.mobile.chat;

public class ChatMessageKeys {
    public static final String ATTACHMENT_KEY = "attachment"; //消息附件的key

    public static final String CMD_CHAT_CREATE_KEY = "CMD_CHAT_CREATE";

    public static final String REVOKE_FLAG_KEY = "REVOKE_FLAG";   //消息撤回通知

    public static final String RED_PACKET_RECEIVE_KEY = "redPacketReceive";  //红包领取通知

    public static final String CMD_OPEN_CHAT_KEY = "CMD_OPEN_CHAT";

    public static final String SILENT_TALK_KEY = "silentTalk";  //静言回复

    public static final String MESSAGE_TIP_KEY = "chatMessageTip";  //消息提醒
}
