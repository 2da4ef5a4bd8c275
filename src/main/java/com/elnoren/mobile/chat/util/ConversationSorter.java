/*
 * Returns the table's values as a new list sorted newest first by ConversationComparator. The
 * table itself is not changed, and every call shares one comparator.
 */
package com.elnoren.mobile.chat.util;

import com.easemob.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class ConversationSorter {

    private static Comparator<EMConversation> comparator = new ConversationComparator();

    public static List<EMConversation> sortConversations(Hashtable<String, EMConversation> conversations) {
        List<EMConversation> list = new ArrayList<EMConversation>(conversations.values());
        Collections.sort(list, comparator);
        return list;
    }
}
