/*
 * Orders ConversationInfo items for a conversation list by their top value and then by last
 * message time, newest first. The raw Comparator casts both arguments, so only ConversationInfo
 * objects may be sorted with it.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.Comparator;

    class ConversationComparator implements Comparator {
       final ConversationListLoader conversationManager;
        ConversationComparator(ConversationListLoader conversationManager) {
            this.conversationManager = conversationManager;
            }
        @Override
        public int compare(Object lhs, Object rhs) {
            ConversationInfo conversation1 = (ConversationInfo) lhs;
            ConversationInfo conversation2 = (ConversationInfo) rhs;
            return compareConversations(conversation1, conversation2);
        }

        /**
         * Top value 3 sorts first, then 2, then all others. Within equal tops, and between two
         * tops that are neither 3 nor 2, the newer lastMsgTime comes first. Equal times give 0.
         */
        public int compareConversations(ConversationInfo conversation1, ConversationInfo conversation2) {
            //top值相同时按最后消息时间倒序
            if (conversation1.getTop() == conversation2.getTop()) {
                return conversation1.getLastMsgTime() > conversation2.getLastMsgTime() ? -1
                        : (conversation1.getLastMsgTime() < conversation2.getLastMsgTime() ? 1 : 0);
            }

            // Top 3 is tested before top 2, so a pair with tops 3 and 2 returns -1 and the top-3
            // item stays ahead.
            if (conversation1.getTop() == 3) {
                return -1;
            } else if (conversation2.getTop() == 3) {
                return 1;
            }

            if (conversation1.getTop() == 2) {
                return -1;
            } else if (conversation2.getTop() == 2) {
                return 1;
            }

            // Reached only when the tops differ and neither is 3 or 2. For example, tops 1 and 0
            // with times 500 and 900 give 1, which puts the second, newer item first.
            return conversation1.getLastMsgTime() > conversation2.getLastMsgTime() ? -1
                    : (conversation1.getLastMsgTime() < conversation2.getLastMsgTime() ? 1 : 0);
        }
    }
