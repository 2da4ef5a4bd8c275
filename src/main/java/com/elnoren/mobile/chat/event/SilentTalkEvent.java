package com.elnoren.mobile.chat.event;

/**
 * The silent (mute all) flag of a chat group changed.
 */
public class SilentTalkEvent {

	private final String groupId;
	private final boolean silent;

	public SilentTalkEvent(String groupId, boolean silent) {
		this.groupId = groupId;
		this.silent = silent;
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isSilent() {
		return silent;
	}
}
