package com.elnoren.mobile.chat.ui;

import com.easemob.chat.EMMessage;

import java.util.Comparator;

/**
 * Compares two EMMessage params by time.
 */
class MessageTimeComparator2 implements Comparator<Object> {

	final ChatRecordAdapter2 adapter;

	/**
	 * Orders EMMessage objects by send time, oldest first. Any other argument type throws
	 * ClassCastException on the cast.
	 */
	MessageTimeComparator2(ChatRecordAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByMsgTime(
				(EMMessage) lhs,
				(EMMessage) rhs);
	}

	/**
	 * Compares two EMMessage params by time.
	 *
	 * @param messageLhs left EMMessage param.
	 * @param messageRhs right EMMessage param.
	 * @return -1 if the first message is older than the second, 0 if equal, otherwise 1.
	 */
	public int compareByMsgTime(EMMessage messageLhs, EMMessage messageRhs) {
		// Both values come from getMsgTime() and are compared directly.
		return messageLhs.getMsgTime() < messageRhs.getMsgTime() ? -1
				: (messageLhs.getMsgTime() == messageRhs.getMsgTime() ? 0 : 1);
	}
}
