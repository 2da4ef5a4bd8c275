/*
 * Wraps an IM message's type and body so that a message can be handed to another screen as a
 * Parcelable.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;

/**
 * The kind and body of one chat message, handed to the forward picker.
 */
public class ChatMessageBody implements Parcelable {

	private EMMessage.Type type;
	private MessageBody messageBody;

	public ChatMessageBody() {
	}

	protected ChatMessageBody(Parcel in) {
		String typeName = in.readString();
		// The enum travels by name and comes back through valueOf, and a null name stays null; a
		// name unknown to EMMessage.Type would make valueOf throw IllegalArgumentException.
		this.type = typeName == null ? null : EMMessage.Type.valueOf(typeName);
		// MessageBody's class loader is used to load the concrete body class named in the parcel.
		this.messageBody = in.readParcelable(MessageBody.class.getClassLoader());
	}

	public EMMessage.Type getType() {
		return type;
	}

	public void setType(EMMessage.Type type) {
		this.type = type;
	}

	public MessageBody getMessageBody() {
		return messageBody;
	}

	public void setMessageBody(MessageBody messageBody) {
		this.messageBody = messageBody;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type == null ? null : type.name());
		dest.writeParcelable(messageBody, flags);
	}

	public static final Creator<ChatMessageBody> CREATOR = new ChatMessageBodyCreator();
}
