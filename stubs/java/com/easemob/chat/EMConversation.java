/*
 * Stand-in for the Easemob IM SDK (the IM service cannot be had): the messages with one person or
 * in one group, held in memory for the signed-in user, with its count of unread messages.
 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EMConversation {

    private final String userName;
    boolean group;
    private final List<EMMessage> messages = Collections.synchronizedList(new ArrayList<EMMessage>());
    int unreadMsgCount;
    private String extField = "";

    EMConversation(String userName, boolean group) {
        this.userName = userName;
        this.group = group;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGroup() {
        return group;
    }

    /** Adds the message unless one with its id is already here. */
    public void addMessage(EMMessage message) {
        synchronized (messages) {
            if (getMessage(message.getMsgId()) == null) {
                messages.add(message);
            }
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            group = true;
        }
    }

    public List<EMMessage> getAllMessages() {
        synchronized (messages) {
            return new ArrayList<EMMessage>(messages);
        }
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getMessage(int position) {
        synchronized (messages) {
            return position >= 0 && position < messages.size() ? messages.get(position) : null;
        }
    }

    public EMMessage getMessage(String msgId) {
        synchronized (messages) {
            for (EMMessage message : messages) {
                if (message.getMsgId().equals(msgId)) {
                    return message;
                }
            }
        }
        return null;
    }

    public EMMessage getLastMessage() {
        synchronized (messages) {
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public void removeMessage(String msgId) {
        synchronized (messages) {
            EMMessage message = getMessage(msgId);
            if (message != null) {
                messages.remove(message);
            }
        }
    }

    public void clear() {
        messages.clear();
        unreadMsgCount = 0;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void resetUnreadMsgCount() {
        unreadMsgCount = 0;
    }

    /** Every message stays in memory, so there are never older ones to load. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
