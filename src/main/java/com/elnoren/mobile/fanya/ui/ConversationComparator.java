/*
 * Orders ConversationInfo objects by last message time, newest first, and equal times compare as
 * 0.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.Comparator;

final class ConversationComparator implements Comparator {
	public int compare(Object first, Object second) {
		return compareByLastMsgTime((ConversationInfo) first, (ConversationInfo) second);
	}

	// Newest message first
	public int compareByLastMsgTime(ConversationInfo first, ConversationInfo second) {
		long last0 = first.getLastMsgTime();
		long last1 = second.getLastMsgTime();
		// Example: a first time of 200 and a second of 100 give -1, so the first sorts earlier.
		return last1 == last0 ? 0 : last1 > last0 ? 1 : -1;
	}
}
