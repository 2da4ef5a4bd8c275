/*
 * Orders conversations newest first by the time of their last message. Conversations with no last
 * message go after all others. ConversationSorter uses this order.
 */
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
     * Conversations whose last message is newer sort first. Conversations with no last message
     * sort after those that have one.
     */
    public int compareByLastMessage(EMConversation lhs, EMConversation rhs) {
        int result = -1;
        EMMessage lhsLastMessage = lhs.getLastMessage();
        EMMessage rhsLastMessage = rhs.getLastMessage();
        if (lhsLastMessage == null) {
            result = rhsLastMessage == null ? 0 : 1;
        } else if (rhsLastMessage == null || lhsLastMessage.getMsgTime() > rhsLastMessage.getMsgTime()) {
            result = -1;
        } else if (lhsLastMessage.getMsgTime() == rhsLastMessage.getMsgTime()) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }
}
