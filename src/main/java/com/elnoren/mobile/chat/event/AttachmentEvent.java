package com.elnoren.mobile.chat.event;

/**
 * A group message carried an attachment (JSON) for the group with the given id.
 */
public class AttachmentEvent {

	private final String attachment;
	private final String groupId;

	public AttachmentEvent(String attachment, String groupId) {
		this.attachment = attachment;
		this.groupId = groupId;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getGroupId() {
		return groupId;
	}
}
