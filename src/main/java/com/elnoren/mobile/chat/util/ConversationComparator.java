package com.elnoren.mobile.chat.util;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.Comparator;

final class ConversationComparator implements Comparator<EMConversation> {

    @Override
    public int compare(EMConversation lhs, EMConversation rhs) {
        return compareByLastMessage(lhs, rhs);
    }

    /**
     * Conversations whose last message is newer sort first. A left side with no last message
     * always sorts after the right.
     */
    public int compareByLastMessage(EMConversation lhs, EMConversation rhs) {
        int result = -1;
        EMMessage lhsLastMessage = lhs.getLastMessage();
        EMMessage rhsLastMessage = rhs.getLastMessage();
        if (lhsLastMessage == null) {
            result = 1;
        } else if (rhsLastMessage == null || lhsLastMessage.getMsgTime() > rhsLastMessage.getMsgTime()) {
            result = -1;
        } else {
            result = 1;
        }
        return result;
    }
}
